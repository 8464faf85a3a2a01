/**
 * A place that runs along the level's road (the start, then each checkpoint) a fixed step at a
 * time and starts over at the start after the finish.
 */
public final class Route {

    private static final int STEP = 40;

    /** The road's points, x and z; read at the first advance, as the level may load after this is made. */
    private int[][] road;

    /** The segment the place is on, from road[segment] to road[segment + 1], and how far along it. */
    private int segment;

    private float along;

    /** The current place on the ground and the road's heading there. */
    public AnimState orientation = new AnimState();

    public final Point3 advance(Point3 p) {
        // road[0] is the start; the other rows are the checkpoint arrays themselves, of which only
        // x and z are read.
        if (road == null) {
            int[][] checkpoints = GameEngine.trackData;
            road = new int[checkpoints.length + 1][];
            road[0] = new int[] {(int) GameEngine.startPose[0], (int) GameEngine.startPose[2]};
            for (int i = 0; i < checkpoints.length; i++) {
                road[i + 1] = checkpoints[i];
            }
        }
        // A fixed 40 units per call, whatever the frame time.
        along += STEP;
        int[] a = road[segment];
        int[] b = road[segment + 1];
        float dx = b[0] - a[0];
        float dz = b[1] - a[1];
        float length = (float) Math.sqrt(dx * dx + dz * dz);
        // A loop, so one step can cross several short segments.
        while (along > length) {
            along -= length;
            segment++;
            // Past the last segment the place restarts at the start with along 0, dropping the
            // leftover distance.
            if (segment == road.length - 1) {
                segment = 0;
                along = 0;
            }
            a = road[segment];
            b = road[segment + 1];
            dx = b[0] - a[0];
            dz = b[1] - a[1];
            length = (float) Math.sqrt(dx * dx + dz * dz);
        }
        // The casts truncate toward zero.
        orientation.x = a[0] + (int) (dx * along / length);
        orientation.z = a[1] + (int) (dz * along / length);
        orientation.y = GameEngine.terrain.heightAt(orientation.x, orientation.z);
        // The heading is the segment's, so it jumps at each checkpoint.
        orientation.ry = heading(dx, dz);
        p.x = orientation.x;
        p.y = orientation.y;
        p.z = orientation.z;
        return p;
    }

    public final int getX() {
        return orientation.x;
    }

    public final int getZ() {
        return orientation.z;
    }

    /** The heading (4096 steps) of the direction (dx, dz): atan2(dx, dz), by a close polynomial since CLDC has no atan. */
    private static int heading(float dx, float dz) {
        float ax = dx < 0 ? -dx : dx;
        float az = dz < 0 ? -dz : dz;
        // Smaller over larger keeps t in 0 to 1, where the polynomial stands for atan; t = 1 gives
        // pi / 4.
        float t = ax < az ? ax / az : az / ax;
        float a = t * (0.7853982f + 0.273f * (1 - t));
        if (ax > az) {
            a = 1.5707964f - a;
        }
        if (dz < 0) {
            a = 3.1415927f - a;
        }
        if (dx < 0) {
            a = -a;
        }
        // (0, 1) gives 0 and (1, 0) gives 1024, matching Player's sin for x and cos for z.
        return (int) (a * 2048 / 3.1415927f);
    }
}
