import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A soft key icon (0 left, 2 right); Menu.softKey applies its action.
 */
public final class ImageButton extends Widget {

    public short softKey;

    public Action action;

    private Graphics g;

    private Image image;

    private int x;

    private int y;

    /**
     * x and y place the icon's top-left corner. The icon is read once, here, and any exception,
     * not only a missing file, leaves it null.
     */
    public ImageButton(Graphics g, String path, int x, int y, short softKey, Action action) {
        this.g = g;
        this.x = x;
        this.y = y;
        this.softKey = softKey;
        this.action = action;
        // A missing icon leaves the key working, just invisible.
        try {
            image = ImageLoader.loadImage(path);
        } catch (Exception e) {
        }
    }

    public final void draw() {
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
