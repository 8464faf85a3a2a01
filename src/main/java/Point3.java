/**
 * A point in the level's units: x east, y up, z north.
 */
public final class Point3 {

    /**
     * Plain mutable fields; Route.advance fills the Point3 it is given.
     */
    public int x;

    public int y;

    public int z;
}
