import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu button. ButtonPanel sets its place before drawing it; Menu sets the focus. A button
 * made from a text id reads its text when drawn, so a language change relabels it.
 */
public class ActionButton extends Widget {

    public Action action;

    /** False for a plain label that the focus skips. */
    public boolean focusable;

    public boolean focused;

    /**
     * ButtonPanel sets x, y, width and height on every draw, just before draw() reads them.
     */
    int x;

    int y;

    int width;

    int height;

    Texts texts;

    int textId;

    private String text;

    private Graphics g;

    public ActionButton(Texts texts, int textId, Graphics g, Action action) {
        this(texts, textId, g, action, true);
    }

    public ActionButton(Texts texts, int textId, Graphics g, Action action, boolean focusable) {
        this.texts = texts;
        this.textId = textId;
        this.g = g;
        this.action = action;
        this.focusable = focusable;
    }

    /**
     * A label button is always focusable, and a language change never relabels it.
     */
    public ActionButton(String label, Graphics g, Action action) {
        this.text = label;
        this.g = g;
        this.action = action;
        this.focusable = true;
    }

    /**
     * Dropping texts makes draw() use this text from now on, whatever the language.
     */
    public final void setText(String text) {
        this.text = text;
        texts = null;
    }

    /** Menu calls this when the button is selected and its action is enabled. */
    void press() {
        action.apply();
    }

    public final void draw() {
        Font font = Config.font;
        g.setFont(font);
        // Ink stays black for a plain label, and for an enabled button without focus.
        int ink = 0;
        if (!focusable) {
            g.setColor(0xdddddd);
            g.fillRect(x, y, width, height);
        } else {
            g.setColor(focused ? 0x203880 : 0xffffff);
            g.fillRoundRect(x, y, width, height, 8, 8);
            g.setColor(0x203880);
            g.drawRoundRect(x, y, width, height, 8, 8);
            // Checked before focus, so a disabled button keeps grey ink even when focused.
            if (!action.isEnabled()) {
                ink = 0x999999;
            } else if (focused) {
                ink = 0xffffff;
            }
        }
        g.setColor(ink);
        // Centred across; down the button, the font's height is centred in the button's height.
        g.drawString(texts != null ? texts.get(textId) : text, x + width / 2, y + (height - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
