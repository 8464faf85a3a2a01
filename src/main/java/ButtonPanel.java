import javax.microedition.lcdui.Graphics;

/**
 * Stacks its buttons bottom-up, centred: the first added sits lowest, just above the bottom
 * margin. When they do not fit below the title band the spacing shrinks.
 */
public final class ButtonPanel extends Widget {

    private int bottomMargin;

    private int gap;

    private int width;

    private int height;

    public ButtonPanel(int bottomMargin, int gap, int w, int h, Graphics g) {
        this.bottomMargin = bottomMargin;
        this.gap = gap;
        this.width = w;
        this.height = h;
    }

    public final void draw() {
        int n = children.size();
        if (n == 0) {
            return;
        }
        int buttonHeight = Config.font.getHeight() + 6;
        int step = buttonHeight + gap;
        // This is the room between the bottom margin and 10 pixels below the logo. One gap is
        // added back because the top button needs none above it.
        int room = height - bottomMargin - (Config.logoHeight + 10) + gap;
        if (n * step > room) {
            // With room 200 and 8 buttons, step becomes 25 and buttons are at most 23 high.
            step = room / n;
            buttonHeight = Math.min(buttonHeight, step - 2);
        }
        int buttonWidth = width * 3 / 4;
        // The first child takes the lowest slot, and each later one sits step pixels higher.
        int y = height - bottomMargin - buttonHeight;
        for (int i = 0; i < n; i++) {
            ActionButton b = (ActionButton) children.elementAt(i);
            b.x = (width - buttonWidth) / 2;
            b.y = y;
            b.width = buttonWidth;
            b.height = buttonHeight;
            b.draw();
            y -= step;
        }
    }
}
