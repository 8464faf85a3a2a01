import javax.microedition.lcdui.Graphics;

/**
 * The rev gauge: ten segments at the bottom right, above the speedometer.
 */
public final class Hud {

    /** 0 to 100, set by the race from Player.getGaugeValue(). */
    public int gaugeValue;

    private int x;

    private int y;

    /** Only the upright layout exists (Config.orientation 0), so turned is not used. */
    public Hud(int width, int height, boolean turned) {
        // The ten 5-pixel segments end 6 pixels before the right edge.
        x = width - 55;
        y = height - 32;
    }

    public final void draw(Graphics g) {
        // A segment lights for each started tenth; the top two warn in red.
        int lit = (gaugeValue + 9) / 10;
        for (int i = 0; i < 10; i++) {
            g.setColor(i >= lit ? 0x444444 : (i < 8 ? 0xFFFFFF : 0xF5050F));
            g.fillRect(x + i * 5, y, 4, 6);
        }
    }
}
