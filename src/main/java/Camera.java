/**
 * A camera: its pose, its lens, and the pose it rides on, if any. Only a renderer reads the lens.
 */
public final class Camera extends Node {

    public int width;

    public int height;

    public int fov;

    public int near;

    public int far;

    /** The pose this camera is fixed to, or null. */
    public AnimState parent;

    /**
     * A new camera has no parent pose until setParent is called.
     */
    public static final Camera create(int width, int height, int fov, int near, int far) {
        Camera camera = new Camera();
        camera.width = width;
        camera.height = height;
        camera.fov = fov;
        camera.near = near;
        camera.far = far;
        return camera;
    }

    /**
     * The pose itself is kept, not a copy, so later changes to it are seen.
     */
    public final void setParent(AnimState parent) {
        this.parent = parent;
    }
}
