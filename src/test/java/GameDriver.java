import javax.microedition.lcdui.Canvas;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in this JVM, as the phone would, and presses its keys. Each test class
 * runs in a JVM of its own, so each starts on the language page.
 */
final class GameDriver {

    interface Condition {
        boolean holds();
    }

    static MainCanvas canvas;

    static void start() {
        // The tests read the game's statics directly, so the game must load through their class
        // loader.
        Headless.main(new String[] {"--usesystemclassloader", "CCMIDlet"});
        // Scene 1 is the menu and scene 0 the race; 30 s covers a cold start.
        waitFor(() -> Config.app != null && Config.app.current == Config.scenes[1] && Config.scenes[1].isActive(), 30000);
        canvas = (MainCanvas) Config.canvas;
    }

    static MainMenuScreen menuScreen() {
        return (MainMenuScreen) Config.scenes[1];
    }

    static LevelScene race() {
        return (LevelScene) Config.scenes[0];
    }

    static long raceTime() {
        // This is a private long of the race, read by reflection and unboxed.
        return (Long) field(race(), "raceTime");
    }

    static Replay replay() {
        return (Replay) field(race(), "replay");
    }

    static int page() {
        return MainMenuScreen.getMenu(menuScreen()).currentPage;
    }

    /** A press and release that one frame sees. */
    static void tapCode(int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        // The pause lets the game loop act on one key before the next.
        sleep(300);
    }

    static void tap(int gameAction) {
        tapCode(canvas.getKeyCode(gameAction));
    }

    static void down(int times) {
        for (int i = 0; i < times; i++) {
            tap(Canvas.DOWN);
        }
    }

    static void fire() {
        tap(Canvas.FIRE);
    }

    static void leftSoft() {
        tapCode(-6);
    }

    static void hold(int code) {
        canvas.keyPressed(code);
    }

    static void release(int code) {
        canvas.keyReleased(code);
    }

    static int code(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    /** From the language page: English, then back to the main menu (page 0). */
    static void toMainMenu() {
        down(1);
        fire();
        waitFor(() -> page() == 1, 5000);
        leftSoft();
        waitFor(() -> page() == 0, 5000);
    }

    /** From the main menu: a single race of the mode, track, gears and controls that many places below the top. */
    static void startRace(int mode, int track, int gears, int controls) {
        fire();
        down(mode);
        fire();
        down(track);
        fire();
        down(gears);
        fire();
        down(controls);
        fire();
        waitFor(() -> Config.app.current == race() && race().isActive(), 10000);
    }

    /** In the race's menu, where each key waits out a one-second cooldown: moves the focus that many places down (up if negative) and selects. */
    static void racePick(int moves) {
        // Zero moves only selects, and a negative count moves up.
        for (int i = 0; i < Math.abs(moves); i++) {
            sleep(1100);
            tap(moves > 0 ? Canvas.DOWN : Canvas.UP);
        }
        sleep(1100);
        fire();
    }

    /** Holds the key until the condition holds. */
    static void pressUntil(int gameAction, Condition condition) {
        hold(code(gameAction));
        waitFor(condition, 2000);
        release(code(gameAction));
        sleep(150);
    }

    /** The pause menu's main menu button, confirmed. */
    static void leaveRace() {
        sleep(1100);
        leftSoft();
        // The pause menu holds continue, restart, main menu, sound and quit from the top, and yes
        // sits one below no.
        racePick(2);
        racePick(1);
        waitFor(() -> Config.app.current == menuScreen() && menuScreen().isActive(), 5000);
    }

    /** Fire, then the countdown. The race keeps its key cooldown from the last race, so fire waits that out. */
    static void go() {
        sleep(1100);
        fire();
        // The clock stays 0 through the countdown, so a positive time means the race runs.
        waitFor(() -> raceTime() > 0, 6000);
    }

    /** Holds the throttle key and steers for the next checkpoint until the race is finished. */
    static void driveToFinish(int throttle) {
        int left = code(Canvas.LEFT);
        int right = code(Canvas.RIGHT);
        hold(throttle);
        long end = System.currentTimeMillis() + 60000;
        Replay replay = replay();
        while (!replay.finished) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the race did not finish");
            }
            int next = 0;
            // Kind 0 marks a checkpoint not yet passed, and the first such is the next target.
            while (replay.kinds[next] != 0) {
                next++;
            }
            int[] checkpoint = GameEngine.trackData[next];
            // This uses Vehicle's heading units: a checkpoint straight along +X gives 1024, and
            // one along +Z gives 0.
            int want = (int) (Math.atan2(checkpoint[0] - Game.car.getX(), checkpoint[1] - Game.car.getZ()) * 2048 / Math.PI);
            // Java's % keeps the sign, so adding 6144 first brings the turn into -2048..2047; want
            // 4000 at heading 100 gives -196.
            int turn = ((want - Game.player.heading) % 4096 + 6144) % 4096 - 2048;
            // The two steer keys are never held together, and within 20 units of the target both
            // are released.
            release(turn > 20 ? left : right);
            if (turn > 20 || turn < -20) {
                hold(turn > 20 ? right : left);
            } else {
                release(left);
            }
            sleep(20);
        }
        release(throttle);
        release(left);
        release(right);
    }

    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            // getDeclaredField sees only fields declared on the runtime class, not on its
            // superclasses.
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(Condition condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        // It polls every 20 ms, and a timeout fails the test as an AssertionError.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms");
            }
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
