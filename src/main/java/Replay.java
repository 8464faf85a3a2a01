/**
 * The run's checkpoints: which were reached, when, and whether within their target split.
 */
public final class Replay {

    /** A checkpoint counts as passed within this many units of it. */
    public static final int RADIUS = 400;

    public boolean finished;

    /** The race time at each checkpoint reached. */
    public long[] frames;

    /** Per checkpoint: 0 not reached, 1 within its target split, 2 late. */
    public int[] kinds;

    /** Rows of {x, z, target split in ms}, in road order. */
    private int[][] track;

    private int next;

    public Replay(int[][] trackData) {
        track = trackData;
        frames = new long[trackData.length];
        kinds = new int[trackData.length];
    }

    /** Only the next checkpoint counts, so they are passed in order. */
    public final void record(int x, int z, long time) {
        // Squared in long so far coordinates do not overflow int. Only called while not finished,
        // as next then equals track.length.
        long dx = x - track[next][0];
        long dz = z - track[next][1];
        if (dx * dx + dz * dz <= RADIUS * RADIUS) {
            frames[next] = time;
            kinds[next] = time <= track[next][2] ? 1 : 2;
            finished = ++next == track.length;
        }
    }

    /** The marker's place along the 64-px bar, 0 to 60 px. */
    public final int progress() {
        // With 5 checkpoints and 2 reached, the marker sits at 24 px.
        return 60 * next / track.length;
    }
}
