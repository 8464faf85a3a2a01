// Stand-in for the phone's 3D target binding: it draws no 3D. It only remembers the Graphics
// that a real renderer would draw on between bindTarget() and releaseTarget().

import javax.microedition.lcdui.Graphics;

/**
 * Binds the 2D canvas as the target of the 3D frame.
 */
public final class Graphics3D {

    public Graphics target;

    public final void bindTarget(Graphics g) {
        target = g;
    }

    public final void releaseTarget(Graphics g) {
        target = null;
    }
}
