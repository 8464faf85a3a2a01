import java.util.Vector;

/**
 * A node that holds other nodes.
 */
public class Group extends Node {

    public Vector children = new Vector();

    public final void add(Node node) {
        // Children keep the order they were added in; the same node may be added twice.
        children.addElement(node);
    }
}
