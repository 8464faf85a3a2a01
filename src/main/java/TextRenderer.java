import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text on Config.graphics in the current colour, top-left anchored. A coloured text gets a
 * black shadow so it stays readable over the scene.
 */
public final class TextRenderer {

    // Fonts 0 to 4: small, medium, medium bold, large, large bold.
    private static final int[] SIZES = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_LARGE};

    /**
     * Indexed by the same font number as SIZES; only 0 to 4 are valid.
     */
    private static final int[] STYLES = {Font.STYLE_PLAIN, Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_BOLD};

    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static final void setFont(int n) {
        font = Font.getFont(Font.FACE_PROPORTIONAL, STYLES[n], SIZES[n]);
    }

    public static final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public static final void drawString(String s, int x, int y) {
        Graphics g = Config.graphics;
        g.setFont(font);
        int colour = g.getColor();
        // Black text gets no shadow, as a black shadow would not show against it.
        if (colour != 0) {
            g.setColor(0);
            // The shadow is drawn first, 1 px down and right, so the text covers it.
            g.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            g.setColor(colour);
        }
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Text turned clockwise, reading downward; (x, y) is where it starts: its top-right corner. */
    public static final void drawStringRot90(String s, int x, int y) {
        drawTurned(s, x, y, Sprite.TRANS_ROT90, Graphics.TOP | Graphics.RIGHT);
    }

    /** Text turned anticlockwise, reading upward; (x, y) is where it starts: its bottom-left corner. */
    public static final void drawStringRot270(String s, int x, int y) {
        drawTurned(s, x, y, Sprite.TRANS_ROT270, Graphics.BOTTOM | Graphics.LEFT);
    }

    /** Draws the text black on white into an image, keeps the dark pixels in the current colour, then turns it. */
    private static void drawTurned(String s, int x, int y, int transform, int anchor) {
        int w = font.stringWidth(s);
        int h = font.getHeight();
        // An empty string draws nothing; createImage rejects a width of 0.
        if (w == 0) {
            return;
        }
        // A new mutable image starts all white, so only the glyphs are dark.
        Image image = Image.createImage(w, h);
        Graphics ig = image.getGraphics();
        ig.setFont(font);
        ig.setColor(0);
        ig.drawString(s, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        // getColor() gives RGB only, so full alpha is added.
        int colour = 0xff000000 | Config.graphics.getColor();
        for (int i = 0; i < pixels.length; i++) {
            // The low byte is blue; below 0x80 counts as ink, and everything else becomes fully
            // transparent.
            pixels[i] = (pixels[i] & 0xff) < 0x80 ? colour : 0;
        }
        // The anchor applies to the region after it is turned.
        Config.graphics.drawRegion(Image.createRGBImage(pixels, w, h, true), 0, 0, w, h, transform, x, y, anchor);
    }
}
