/**
 * Holds the current scene. Menu actions ask for a new scene from inside update(), so the switch
 * waits for the end of that frame.
 */
public final class SceneManager {

    public BaseScene current;

    private BaseScene next;

    public boolean running = true;

    public final void setScene(BaseScene scene) {
        // Only the last request before the frame's end takes effect.
        next = scene;
    }

    /** One frame: a pending switch takes the whole frame, so the new scene starts on fresh keys. */
    public final void update(int keys) {
        if (next != null) {
            BaseScene scene = next;
            next = null;
            if (current != null) {
                // The old scene exits before the new one enters.
                current.exit();
            }
            current = scene;
            scene.enter();
            return;
        }
        if (current != null) {
            current.update(keys);
        }
    }

    /** Ends the game: the MIDlet's own clean-up first, as notifyDestroyed() does not call it. */
    public final void exit() {
        Config.midlet.destroyApp(true);
        Config.midlet.notifyDestroyed();
    }
}
