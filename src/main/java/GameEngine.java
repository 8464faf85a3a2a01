import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/*
 * Level files (/content/level/N.wb1) are plain UTF-8 text, one entry a line, words apart by
 * spaces; lines starting with # and empty lines are skipped. Units as in AnimState.
 *   name <text>                          the level's name (the rest of the line)
 *   theme <0..2>                         scenery and sky
 *   start <x> <y> <z> <headingDegrees>   the start pose; LevelScene turns degrees into -deg/360*4096
 *   target <ms>                          the target time
 *   grid <columns> <rows> <spacing>      height samples, spacing apart, the first at x = 0, z = 0;
 *   heights <h> <h> ...                  then one such line per row (z = row * spacing), columns values each
 *   checkpoint <x> <z> <splitMs>         repeated, in road order; the last is the finish
 *   path <x> <y> <z> <heading4096>       keyframes of the menu's fly-by loop, repeated
 *   camera <x> <y> <z> <heading4096>     trackside cameras, repeated
 *   hint <x> <z> <radius> <imagePath>    an image shown while the car is within radius, repeated
 * All but hint must be there. The road runs from the start through each checkpoint in turn.
 */

/**
 * The loaded level: its road, ground, cameras and hints, loaded step by step or in one go.
 */
public final class GameEngine {

    public static CameraPath cameraPath;

    /** x, y, z, heading in degrees. */
    public static float[] startPose;

    public static int theme;

    public static String levelName;

    /** Per checkpoint: x, z, target split in ms. */
    public static int[][] trackData;

    public static Terrain terrain;

    /** The background a renderer would draw first: the theme's sky colour (an Integer). */
    public static Object sky;

    public static long targetTime;

    private static final int[] SKY_COLOURS = {0xb2beb6, 0xb6b6a2, 0xe7e7ea};

    private static Camera[] cameras;

    /** Per hint spot: x, z, radius. */
    private static int[][] hints;

    private static Image[] hintImages;

    /** The file being loaded, its lines, and the steps done so far. */
    private static String path;

    private static Vector lines;

    private static int done;

    public static final int loadTotal() {
        // Five steps: lines, header, terrain, road, hints; loadStep counts done up to this.
        return 5;
    }

    /** The boolean is not used: the plain format has nothing to choose. */
    public static final void loadLevel(String file, boolean unused) {
        // Runs every remaining step; a failing step throws out of here with nothing loaded.
        while (loadStep(file, unused) > 0) {
        }
    }

    /**
     * One step of loading: the file, the header, the ground, the road with the path and cameras,
     * the hint images. Returns the steps still to do. Another file, or a call after unloadLevel,
     * starts over. A missing or broken file throws and leaves nothing loaded.
     */
    public static final int loadStep(String file, boolean unused) {
        // After unloadLevel, path is null, so any file starts over. A different file discards
        // everything, so steps of two files never mix.
        if (!file.equals(path)) {
            unloadLevel();
            path = file;
        }
        // A finished load stays as it is, and further calls return 0.
        if (done == loadTotal()) {
            return 0;
        }
        try {
            switch (done) {
                case 0:
                    readLines();
                    break;
                case 1:
                    readHeader();
                    break;
                case 2:
                    readTerrain();
                    break;
                case 3:
                    readRoad();
                    break;
                case 4:
                    readHints();
                    // Every earlier step reads the text lines, so they are dropped only after the
                    // last.
                    lines = null;
                    break;
            }
        } catch (RuntimeException e) {
            // This also clears path and done, so the next call reads the file afresh.
            unloadLevel();
            throw e;
        }
        // done counts only steps that completed without throwing.
        done++;
        return loadTotal() - done;
    }

    public static final void unloadLevel() {
        cameraPath = null;
        startPose = null;
        theme = 0;
        levelName = null;
        trackData = null;
        terrain = null;
        sky = null;
        targetTime = 0;
        cameras = null;
        hints = null;
        hintImages = null;
        path = null;
        lines = null;
        done = 0;
    }

    /** Hangs the level's scenery (trackside cameras, hint spots) under environment, and that under root. */
    public static final void attach(Group root, Group environment) {
        // Needs cameras, hints and terrain set by a complete load.
        for (int i = 0; i < cameras.length; i++) {
            environment.add(cameras[i]);
        }
        // Each hint spot stands on the ground at its x and z.
        for (int i = 0; i < hints.length; i++) {
            Node spot = new Node();
            spot.setPosition(hints[i][0], terrain.heightAt(hints[i][0], hints[i][1]), hints[i][1]);
            environment.add(spot);
        }
        // root holds environment once, however often this runs.
        if (root.children.indexOf(environment) < 0) {
            root.add(environment);
        }
    }

    /** The player has placed its car already; this makes sure the car is in the scene (as root's first child). */
    public static final void placePlayer(Group root, Player player) {
        // The car is inserted at index 0 so that root's first child is always the car.
        if (root.children.indexOf(Game.car) < 0) {
            root.children.insertElementAt(Game.car, 0);
        }
    }

    public static final Image imageAt(int x, int z) {
        for (int i = 0; i < hints.length; i++) {
            // Squares are taken in long; 50000 squared already passes int's range.
            long dx = x - hints[i][0];
            long dz = z - hints[i][1];
            // The first hint in file order whose circle holds the point wins, and the edge counts
            // as inside.
            if (dx * dx + dz * dz <= (long) hints[i][2] * hints[i][2]) {
                return hintImages[i];
            }
        }
        return null;
    }

    public static final Camera cameraAt(int x, int z) {
        Camera best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < cameras.length; i++) {
            long dx = x - cameras[i].getX();
            long dz = z - cameras[i].getZ();
            // Only a strictly closer camera replaces the best, so ties keep the earlier one.
            if (dx * dx + dz * dz < bestDistance) {
                bestDistance = dx * dx + dz * dz;
                best = cameras[i];
            }
        }
        return best;
    }

    private static void readLines() {
        // getResourceAsStream returns null for a missing resource instead of throwing.
        InputStream in = GameEngine.class.getResourceAsStream(path);
        if (in == null) {
            throw new RuntimeException("level " + path + ": file not found");
        }
        try {
            lines = Texts.readLines(in);
        } catch (java.io.IOException e) {
            throw new RuntimeException("level " + path + ": " + e.getMessage());
        }
    }

    private static void readHeader() {
        int i = find("name");
        // The name is the rest of the line after the word name, with inner spaces kept.
        levelName = ((String) lines.elementAt(i)).trim().substring(4).trim();
        i = find("theme");
        theme = number(words(i), 1, i);
        if (theme < 0 || theme > 2) {
            throw fail(i, "theme must be 0, 1 or 2");
        }
        sky = new Integer(SKY_COLOURS[theme]);
        i = find("start");
        String[] w = words(i);
        // Only the heading may have a fraction; x, y and z must be whole numbers.
        startPose = new float[] {number(w, 1, i), number(w, 2, i), number(w, 3, i), decimal(w, 4, i)};
        i = find("target");
        targetTime = number(words(i), 1, i);
    }

    private static void readTerrain() {
        int i = find("grid");
        String[] w = words(i);
        int columns = number(w, 1, i);
        int rows = number(w, 2, i);
        int spacing = number(w, 3, i);
        if (columns < 2 || rows < 2 || spacing < 1) {
            throw fail(i, "grid needs 2 columns and 2 rows at least, and a spacing");
        }
        int[] heights = new int[columns * rows];
        int row = 0;
        // Every heights line counts, in file order, and row r lies at z = r * spacing.
        for (i = 0; i < lines.size(); i++) {
            w = words(i);
            if (w.length > 0 && w[0].equals("heights")) {
                // A surplus heights line or a wrong count of values fails at that line.
                if (row == rows || w.length != columns + 1) {
                    throw fail(i, "heights: " + rows + " lines of " + columns + " values expected");
                }
                for (int c = 0; c < columns; c++) {
                    // Row-major: with 4 columns, row 2 column 1 is at index 9.
                    heights[row * columns + c] = number(w, c + 1, i);
                }
                row++;
            }
        }
        if (row != rows) {
            // Line -1 leaves the line number out of the message.
            throw fail(-1, "heights: " + rows + " lines expected, " + row + " found");
        }
        terrain = new Terrain(columns, rows, spacing, heights);
    }

    private static void readRoad() {
        // Checkpoints keep file order, which is the road order.
        trackData = entries("checkpoint", 3, false);
        cameraPath = new CameraPath(entries("path", 4, false));
        // Words after the first four numbers on a camera line are ignored.
        int[][] poses = entries("camera", 4, false);
        cameras = new Camera[poses.length];
        for (int i = 0; i < poses.length; i++) {
            cameras[i] = Camera.create(Config.screenWidth, Config.screenHeight, 796, 5, 8192);
            cameras[i].setPosition(poses[i][0], poses[i][1], poses[i][2]);
            // This heading is in steps of 4096 to a turn, unlike the degrees on the start line.
            cameras[i].setRotation(0, poses[i][3], 0);
        }
    }

    private static void readHints() {
        // Both passes walk the lines in the same order with the same key, so hintImages[n] pairs
        // with hints[n].
        hints = entries("hint", 3, true);
        hintImages = new Image[hints.length];
        // Each image path is loaded once and shared by every hint that names it.
        Hashtable loaded = new Hashtable();
        int n = 0;
        for (int i = 0; i < lines.size(); i++) {
            String[] w = words(i);
            if (w.length > 0 && w[0].equals("hint")) {
                // Unlike entries, this needs exactly five words on a hint line.
                if (w.length != 5) {
                    throw fail(i, "hint <x> <z> <radius> <imagePath> expected");
                }
                Image image = (Image) loaded.get(w[4]);
                if (image == null) {
                    try {
                        image = Image.createImage(w[4]);
                    } catch (java.io.IOException e) {
                        throw fail(i, "hint image " + w[4] + " not found");
                    }
                    loaded.put(w[4], image);
                }
                hintImages[n++] = image;
            }
        }
    }

    /** Every line starting with key, its first count numbers each; none at all throws unless optional. */
    private static int[][] entries(String key, int count, boolean optional) {
        Vector found = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            String[] w = words(i);
            if (w.length > 0 && w[0].equals(key)) {
                int[] values = new int[count];
                // number throws, naming the line, when a value is missing or malformed.
                for (int k = 0; k < count; k++) {
                    values[k] = number(w, k + 1, i);
                }
                found.addElement(values);
            }
        }
        // An optional key with no lines gives an empty array, never null.
        if (found.size() == 0 && !optional) {
            throw fail(-1, "no " + key + " line");
        }
        int[][] result = new int[found.size()][];
        found.copyInto(result);
        return result;
    }

    /** The index of the first line starting with key. */
    private static int find(String key) {
        for (int i = 0; i < lines.size(); i++) {
            String[] w = words(i);
            if (w.length > 0 && w[0].equals(key)) {
                return i;
            }
        }
        throw fail(-1, "no " + key + " line");
    }

    /** The words of line i; none for a comment. */
    private static String[] words(int i) {
        String line = (String) lines.elementAt(i);
        Vector found = new Vector();
        int start = -1;
        // k runs one past the end so that a word ending the line is still taken.
        for (int k = 0; k <= line.length(); k++) {
            boolean space = k == line.length() || line.charAt(k) == ' ' || line.charAt(k) == '\t';
            if (!space && start < 0) {
                start = k;
            } else if (space && start >= 0) {
                found.addElement(line.substring(start, k));
                start = -1;
            }
        }
        // An indented line starting with # is a comment too; a # later in a line is kept.
        if (found.size() > 0 && ((String) found.elementAt(0)).charAt(0) == '#') {
            found.removeAllElements();
        }
        String[] result = new String[found.size()];
        found.copyInto(result);
        return result;
    }

    private static int number(String[] w, int k, int line) {
        try {
            return Integer.parseInt(w[k]);
        } catch (RuntimeException e) {
            throw fail(line, k < w.length ? "bad number '" + w[k] + "'" : "number missing");
        }
    }

    private static float decimal(String[] w, int k, int line) {
        try {
            return Float.parseFloat(w[k]);
        } catch (RuntimeException e) {
            throw fail(line, k < w.length ? "bad number '" + w[k] + "'" : "number missing");
        }
    }

    private static RuntimeException fail(int line, String message) {
        // Line indexes are shown counted from 1.
        return new RuntimeException("level " + path + (line >= 0 ? " line " + (line + 1) : "") + ": " + message);
    }
}
