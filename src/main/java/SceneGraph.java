import java.util.Vector;

/**
 * The cameras of a scene and the rigs that move them.
 */
public final class SceneGraph {

    public String name;

    public Vector cameras = new Vector();

    public Vector rigs = new Vector();

    public SceneGraph(String name) {
        this.name = name;
    }

    public final void add(Camera camera) {
        cameras.addElement(camera);
    }

    public final void add(CameraRig rig) {
        rigs.addElement(rig);
    }

    /** Moves every camera by its rig. force would redo work a renderer caches; nothing is cached. */
    public final void update(boolean force) {
        // Rigs are updated in the order they were added; force is not read.
        for (int i = 0; i < rigs.size(); i++) {
            ((CameraRig) rigs.elementAt(i)).update();
        }
    }
}
