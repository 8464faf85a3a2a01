/**
 * Moves a camera once a frame.
 */
public abstract class CameraRig {

    /**
     * Called every frame; this is where a rig sets its camera's pose.
     */
    public abstract void update();
}
