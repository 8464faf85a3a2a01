/**
 * A pose: a position and three rotations, 4096 steps to a full turn. Heading ry 0 faces +z, and a
 * growing ry turns towards +x.
 */
public final class AnimState {

    public int x;

    public int y;

    public int z;

    public int rx;

    /**
     * A full turn is 4096 steps, so ry 1024 is a quarter turn to face +x.
     */
    public int ry;

    public int rz;

    public final void reset() {
        x = y = z = 0;
        rx = ry = rz = 0;
    }

    public final void set(AnimState other) {
        x = other.x;
        y = other.y;
        z = other.z;
        rx = other.rx;
        ry = other.ry;
        rz = other.rz;
    }
}
