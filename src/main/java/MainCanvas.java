import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas and the frame loop. Keys are kept as a bit mask: GameCanvas's bits for
 * the arrows and fire, 0x4000 and 0x2000 for the left and right soft keys, 0x8000 for the camera
 * key (0), and Config's bits for the accelerate (1, 3) and brake (7, 9) keys.
 */
public final class MainCanvas extends GameCanvas implements Runnable {

    /** Keys held down now. */
    private int held;

    /** Keys pressed since the last frame, so a short tap is seen by one frame at least. */
    private int tapped;

    public MainCanvas() {
        // false keeps key events coming to keyPressed and keyReleased, which build the masks.
        super(false);
        setFullScreenMode(true);
    }

    final Graphics buffer() {
        return getGraphics();
    }

    public final void run() {
        while (Config.app.running) {
            long start = System.currentTimeMillis();
            int keys;
            synchronized (this) {
                // A key pressed and released between two frames is gone from held but still set in
                // tapped, so it counts for this frame.
                keys = held | tapped;
                tapped = 0;
            }
            Config.app.update(keys);
            flushGraphics();
            // Aims at 30 ms a frame; an overrun frame still sleeps 1 ms so the key event thread
            // gets a turn.
            long rest = 30 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Synchronized like the key handlers, which run on another thread than the frame loop.
     */
    public final synchronized void clearKeys() {
        held = 0;
        tapped = 0;
    }

    protected final synchronized void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        held |= bit;
        tapped |= bit;
    }

    protected final synchronized void keyReleased(int keyCode) {
        held &= ~keyBit(keyCode);
    }

    protected final void showNotify() {
        Config.wasShown = true;
    }

    /**
     * The number keys are matched first, because a device may also give them a game action.
     */
    private int keyBit(int keyCode) {
        switch (keyCode) {
            case -6:
                return 0x4000;
            case -7:
                return 0x2000;
            case KEY_NUM0:
                return 0x8000;
            case KEY_NUM1:
                return Config.keyAccelerate;
            case KEY_NUM3:
                return Config.keyAccelerateAlt;
            case KEY_NUM7:
                return Config.keyBrake;
            case KEY_NUM9:
                return Config.keyBrakeAlt;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return UP_PRESSED;
            case DOWN:
                return DOWN_PRESSED;
            case LEFT:
                return LEFT_PRESSED;
            case RIGHT:
                return RIGHT_PRESSED;
            case FIRE:
                return FIRE_PRESSED;
        }
        // Other keys map to 0 and leave both masks unchanged.
        return 0;
    }
}
