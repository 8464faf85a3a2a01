/**
 * Something placed in the 3D scene; its pose is all the game reads back.
 */
public class Node {

    /**
     * The pose that every setter and getter below reads or writes directly; rotation fields are
     * set here but no getter reads them back.
     */
    public AnimState transform = new AnimState();

    public final void setPosition(int x, int y, int z) {
        transform.x = x;
        transform.y = y;
        transform.z = z;
    }

    public final void setRotation(int rx, int ry, int rz) {
        transform.rx = rx;
        transform.ry = ry;
        transform.rz = rz;
    }

    /**
     * Adds an offset instead of replacing the position: translate(5, 0, -3) from (10, 0, 10)
     * leaves (15, 0, 7).
     */
    public final void translate(int x, int y, int z) {
        transform.x += x;
        transform.y += y;
        transform.z += z;
    }

    public final int getX() {
        return transform.x;
    }

    public final int getZ() {
        return transform.z;
    }

    /**
     * Builds a new Point3 on each call, so changing the result does not move the node.
     */
    public final Point3 getPosition() {
        Point3 p = new Point3();
        p.x = transform.x;
        p.y = transform.y;
        p.z = transform.z;
        return p;
    }
}
