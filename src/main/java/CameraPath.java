/**
 * A closed loop of poses. Phase 0 is the first keyframe, the keyframes follow at equal steps of
 * phase, and phase 1 is back at the first keyframe.
 */
public final class CameraPath {

    /** Per keyframe: x, y, z, heading (4096 steps to a turn). */
    private int[][] keys;

    public CameraPath(int[][] keys) {
        this.keys = keys;
    }

    public final AnimState sample(float phase, AnimState out) {
        int n = keys.length;
        float f = phase * n;
        int i = (int) f;
        f -= i;
        // At phase 1, i equals n and wraps to the first keyframe with f 0.
        i %= n;
        int[] a = keys[i];
        int[] b = keys[(i + 1) % n];
        // The heading takes the shorter way round.
        int turn = (b[3] - a[3]) & 4095;
        // From 4000 to 100 the turn is 196, not -3900. Because of this, ry can end up above 4095
        // or below 0.
        if (turn >= 2048) {
            turn -= 4096;
        }
        out.x = a[0] + (int) ((b[0] - a[0]) * f);
        out.y = a[1] + (int) ((b[1] - a[1]) * f);
        out.z = a[2] + (int) ((b[2] - a[2]) * f);
        out.rx = 0;
        out.ry = a[3] + (int) (turn * f);
        out.rz = 0;
        return out;
    }
}
