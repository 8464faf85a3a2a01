/**
 * One screen of the game. SceneManager calls enter() when the scene becomes current, update()
 * once a frame, and exit() when another scene takes its place.
 */
public abstract class BaseScene {

    public abstract void enter();

    public abstract void exit();

    public abstract boolean isActive();

    public abstract void update(int keys);

    /** The MIDlet was paused while this scene was current. */
    public abstract void onHide();
}
