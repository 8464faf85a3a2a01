/*
 * Runs the MIDlet's life cycle on the shared Config state. The first startApp builds every shared
 * object, plays sound if enabled, makes the menu scene current and only then starts the canvas
 * thread; any later startApp just unpauses. pauseApp tells the current scene it is hidden, and
 * destroyApp clears the scene manager's running flag and stops the sound.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: fills Config on its first start, shows the canvas and opens the main menu.
 */
public final class CCMIDlet extends MIDlet {

    public boolean paused;

    private MainCanvas canvas;

    protected final void startApp() {
        // Canvas is set only by the first start, so non-null means a return from pause; the menu
        // scene resumes whichever scene is current.
        if (canvas != null) {
            paused = false;
            // A key released while the MIDlet was in the background never reached the canvas.
            canvas.clearKeys();
            ((MainMenuScreen) Config.scenes[1]).resume();
            return;
        }
        Config.midlet = this;
        canvas = new MainCanvas();
        Config.canvas = canvas;
        Config.screenWidth = canvas.getWidth();
        Config.screenHeight = canvas.getHeight();
        Config.graphics = canvas.buffer();
        Config.font = Font.getDefaultFont();
        Config.texts = new Texts();
        Config.texts.setLanguage(Config.language);
        Config.sound = new Sound();
        Config.renderer = new Renderer();
        Config.graphics3D = new Graphics3D();
        Config.app = new SceneManager();
        // Any Throwable, such as a missing class, means this phone has no Bluetooth API.
        try {
            Class.forName("javax.bluetooth.LocalDevice");
            Config.bluetoothAvailable = true;
        } catch (Throwable e) {
            Config.bluetoothAvailable = false;
        }
        Config.scenes = new BaseScene[] {new LevelScene(), new MainMenuScreen()};
        MainMenuScreen.pendingReset = true;
        if (Config.soundEnabled) {
            Config.sound.play();
        }
        Display.getDisplay(this).setCurrent(canvas);
        Config.app.setScene(Config.scenes[1]);
        new Thread(canvas).start();
    }

    protected final void pauseApp() {
        paused = true;
        BaseScene scene = Config.app.current;
        if (scene != null) {
            scene.onHide();
        }
        // Only the race, scene 0, also gets a pause request.
        if (scene == Config.scenes[0]) {
            ((LevelScene) scene).requestPause();
        }
    }

    protected final void destroyApp(boolean unconditional) {
        Config.app.running = false;
        Config.sound.stop();
    }
}
