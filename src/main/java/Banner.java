import javax.microedition.lcdui.Graphics;

/**
 * A plain white band with rounded corners: x, y, content height plus padding, screen size, corner arc.
 */
public final class Banner extends Widget {

    private Graphics g;

    private int x;

    private int y;

    private int width;

    private int height;

    private int arc;

    public Banner(int x, int y, int height, int padding, int w, int h, int arc, Graphics g) {
        this.x = x;
        this.y = y;
        // The band is inset by x on both sides: with w 240 and x 10 it is 220 wide.
        this.width = w - 2 * x;
        this.height = height + padding;
        this.arc = arc;
        this.g = g;
    }

    public final void draw() {
        g.setColor(0xffffff);
        g.fillRoundRect(x, y, width, height, arc, arc);
    }
}
