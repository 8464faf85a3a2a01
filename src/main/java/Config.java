import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Settings and shared objects of the whole game. CCMIDlet fills the objects on its first start.
 */
public final class Config {

    public static int screenWidth;

    public static int screenHeight;

    /** The canvas's off-screen buffer; every scene draws on it. */
    public static Graphics graphics;

    public static Font font;

    public static Texts texts;

    public static Sound sound;

    public static Renderer renderer;

    public static Graphics3D graphics3D;

    public static GameCanvas canvas;

    public static CCMIDlet midlet;

    public static SceneManager app;

    /** Scene 0 is the race, scene 1 the main menu. */
    public static BaseScene[] scenes;

    public static boolean soundEnabled = true;

    /** 0 Deutsch, 1 English, 2 Français, 3 Italiano, 4 Español. */
    public static int language = 1;

    public static int trackIndex;

    /** The highest track index that may be raced; tracks 0 to 2 are open from the start. */
    public static short unlockedTracks = 2;

    public static int unlockedGroups;

    /** 0 to 2 single races of one theme, 3 to 6 championships of three tracks. */
    public static int gameMode;

    /**
     * One entry per track index, twelve in all.
     */
    public static long[] bestTimes = new long[12];

    public static long[] runTimes = new long[12];

    public static long[] targetTimes = new long[12];

    /** 0 upright; 1 and 2 draw turned by 90 and 270 degrees. */
    public static int orientation;

    public static int logoHeight;

    // Key bits as MainCanvas reports them: GameCanvas's own bits, and number keys above them.
    public static int keyUp = GameCanvas.UP_PRESSED;

    public static int keyDown = GameCanvas.DOWN_PRESSED;

    public static int keyLeft = GameCanvas.LEFT_PRESSED;

    public static int keyRight = GameCanvas.RIGHT_PRESSED;

    /**
     * 0x10000 is bit 16, above every GameCanvas key bit, so number keys and game keys share one
     * int.
     */
    public static int keyAccelerate = 0x10000;

    public static int keyAccelerateAlt = 0x20000;

    public static int keyBrake = 0x40000;

    public static int keyBrakeAlt = 0x80000;

    public static boolean replaysEnabled;

    public static boolean wasShown;

    public static boolean licensed;

    public static boolean activated;

    public static boolean bluetoothAvailable;

    /**
     * Read once, when the Config class is first loaded.
     */
    public static String smsPrice = SmsBilling.price();

    /** Called once a level has loaded: its target time becomes the track's target. */
    public static final void prepareLevel() {
        // Needs trackIndex set and a level loaded; this overwrites that track's target every time.
        targetTimes[trackIndex] = GameEngine.targetTime;
    }

    /** Buys the item through the phone's billing; only a paid answer unlocks the game. */
    public static final void sendSms(int item) {
        // Any other answer leaves licensed and activated as they were.
        if (SmsBilling.send(item)) {
            licensed = true;
            activated = true;
        }
    }
}
