// Stand-in for the phone's 3D renderer: it draws no 3D. It only keeps the camera and the items
// of the frame, so the game runs on a host without a 3D API; the screen shows the 2D parts.

import java.util.Vector;

/**
 * Collects what a frame would draw and drops it at flush().
 */
public final class Renderer {

    public Camera camera;

    /** The items handed over since the last flush. */
    public Vector items = new Vector();

    public final void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final void render(Object item) {
        items.addElement(item);
    }

    /** Ends the frame: a real renderer would draw the items here. */
    public final void flush() {
        items.removeAllElements();
    }
}
