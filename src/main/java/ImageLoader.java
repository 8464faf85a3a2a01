import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * Loads images drawn for a 176x208 screen and scales them to the real one.
 */
public final class ImageLoader {

    public static final Image loadImage(String path) throws IOException {
        Image image = Image.createImage(path);
        int w = image.getWidth();
        int h = image.getHeight();
        // Never below 1 px, since a tiny image on a small screen would otherwise scale to a width
        // or height of 0, which createRGBImage rejects.
        int sw = Math.max(1, scaleX(w));
        int sh = Math.max(1, scaleY(h));
        if (sw == w && sh == h) {
            return image;
        }
        // Nearest neighbour keeps the transparent pixels and needs no filtering.
        int[] src = new int[w * h];
        image.getRGB(src, 0, w, 0, 0, w, h);
        int[] dst = new int[sw * sh];
        for (int y = 0; y < sh; y++) {
            // Source row for target row y; with h = 20 and sh = 30, y = 29 reads row 29 * 20 / 30
            // = 19, always inside the image.
            int row = (y * h / sh) * w;
            for (int x = 0; x < sw; x++) {
                dst[y * sw + x] = src[row + x * w / sw];
            }
        }
        return Image.createRGBImage(dst, sw, sh, true);
    }

    public static final Image loadRawImage(String path) throws IOException {
        return Image.createImage(path);
    }

    /**
     * Truncates; with a 240-px screen, 88 becomes 88 * 240 / 176 = 120.
     */
    public static final int scaleX(int v) {
        return v * Config.screenWidth / 176;
    }

    public static final int scaleY(int v) {
        return v * Config.screenHeight / 208;
    }
}
