import java.util.Vector;

/**
 * Base of the menu toolkit: something that draws itself, by default its children in order.
 */
public class Widget {

    protected Vector children = new Vector();

    public final void add(Widget child) {
        children.addElement(child);
    }

    public void draw() {
        // Children draw in the order they were added.
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).draw();
        }
    }
}
