import javax.microedition.lcdui.Graphics;

/**
 * The race's texts: clock, best and target time, speedometer, split results and the
 * championship summary. Numbers and symbols only, so no language needs them.
 */
public final class TrackRenderer {

    static final int BLUE = 0x59B9E6;

    static final int RED = 0xF5050F;

    static final int GREY = 0x888888;

    static final int WHITE = 0xFFFFFF;

    /** The best and target line; both stay fixed during a race, so it is built once per race. */
    private static String status;

    /**
     * Call before a race on another track, or the cached line keeps the previous track's times.
     */
    public static final void reset() {
        status = null;
    }

    /** m:ss.cc, for example 61234 ms gives 1:01.23. */
    static final String time(long ms) {
        long s = ms / 1000 % 60;
        // Centiseconds are truncated: 1239 ms gives 0:01.23.
        long c = ms / 10 % 100;
        // Minutes have no upper bound; 3600000 ms gives 60:00.00.
        return new StringBuffer().append(ms / 60000).append(s < 10 ? ":0" : ":").append(s)
                .append(c < 10 ? ".0" : ".").append(c).toString();
    }

    public static final void drawTime(long ms) {
        Config.graphics.setColor(WHITE);
        TextRenderer.setFont(3);
        TextRenderer.drawString(time(ms), 3, 3);
    }

    /** The track's best time (or dashes before the first) and its target, under the clock. */
    public static final void drawStatus() {
        if (status == null) {
            long best = Config.bestTimes[Config.trackIndex];
            // A best time of 0 means none has been set yet.
            status = (best == 0 ? "--:--.--" : time(best)) + " / " + time(Config.targetTimes[Config.trackIndex]);
        }
        Config.graphics.setColor(WHITE);
        TextRenderer.setFont(0);
        TextRenderer.drawString(status, 3, 21);
    }

    /** The speed large at the bottom right, the gear left of it. */
    public static final void drawSpeedometer(int speed, int gear) {
        String s = String.valueOf(speed);
        String g = "G" + gear;
        Config.graphics.setColor(WHITE);
        TextRenderer.setFont(3);
        // The speed ends 5 px from the right edge, whatever its width.
        int x = Config.screenWidth - 5 - TextRenderer.stringWidth(s);
        TextRenderer.drawString(s, x, Config.screenHeight - 22);
        TextRenderer.setFont(1);
        TextRenderer.drawString(g, x - 5 - TextRenderer.stringWidth(g), Config.screenHeight - 19);
    }

    /** One line per checkpoint, coloured by its kind as on the progress bar, then the total. */
    public static final void drawResults(long[] frames, int[] kinds, long time) {
        Graphics g = Config.graphics;
        TextRenderer.setFont(0);
        int y = 22;
        // 13 px per row; after the loop, y lies just below the last row, where the total goes.
        for (int i = 0; i < frames.length; i++, y += 13) {
            // Unreached checkpoints are grey.
            g.setColor(kinds[i] == 1 ? BLUE : (kinds[i] == 2 ? RED : GREY));
            centre((i + 1) + "   " + time(frames[i]), y);
        }
        g.setColor(WHITE);
        TextRenderer.setFont(3);
        centre(time(time), y + 4);
    }

    /** The group's three runs against their targets, then both sums; blue when within target. */
    public static final void drawSummary() {
        long runs = 0;
        long targets = 0;
        TextRenderer.setFont(1);
        // trackIndex must be the group's third track, at least 2, as the group is trackIndex - 2
        // to trackIndex.
        for (int i = Config.trackIndex - 2; i <= Config.trackIndex; i++) {
            runs += Config.runTimes[i];
            targets += Config.targetTimes[i];
            // The rows fall at y = 22, 40 and 58.
            line((i + 1) + "   ", Config.runTimes[i], Config.targetTimes[i], 22 + 18 * (i + 2 - Config.trackIndex));
        }
        TextRenderer.setFont(3);
        line("", runs, targets, 80);
    }

    private static void line(String prefix, long run, long target, int y) {
        // A run equal to its target counts as within it.
        Config.graphics.setColor(run <= target ? BLUE : RED);
        centre(prefix + time(run) + " / " + time(target), y);
    }

    private static void centre(String s, int y) {
        // A text wider than the screen gets a negative x and is cut at both sides.
        TextRenderer.drawString(s, (Config.screenWidth - TextRenderer.stringWidth(s)) / 2, y);
    }
}
