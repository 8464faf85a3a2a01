import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A page of text, word-wrapped into the width between the side margins x; '\n' breaks a line.
 * It starts y pixels below the title band and stops bottom pixels above the screen's foot.
 * The text is read when drawn, so a language change shows at once.
 */
public final class IconItem extends Widget {

    private Graphics g;

    private Texts texts;

    private int textId;

    private String extra;

    private int x;

    private int y;

    private int bottom;

    private int width;

    private int height;

    private ButtonList buttonList;

    /** The text the lines were wrapped from, so wrapping runs again only when it changes. */
    private String wrapped;

    private Vector lines = new Vector();

    public IconItem(Graphics g, Texts texts, int textId, int x, int y, int bottom, int w, int h) {
        this(g, texts, textId, "", x, y, bottom, w, h);
    }

    public IconItem(Graphics g, Texts texts, int textId, String extra, int x, int y, int bottom, int w, int h) {
        this.g = g;
        this.texts = texts;
        this.textId = textId;
        this.extra = extra;
        this.x = x;
        this.y = y;
        this.bottom = bottom;
        this.width = w;
        this.height = h;
    }

    public final void setButtonList(ButtonList buttonList) {
        this.buttonList = buttonList;
    }

    public final void draw() {
        // This small font is used whatever Config.font is; wrapping and drawing must use the same
        // font.
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Rebuilt each frame from the current language, so comparing it with wrapped catches a
        // language change.
        String s = new StringBuffer(texts.get(textId)).append(extra).toString();
        if (!s.equals(wrapped)) {
            wrap(s, font);
        }
        g.setFont(font);
        g.setColor(0);
        // The text starts 10 pixels under the logo band, plus y.
        int top = Config.logoHeight + 10 + y;
        // A line is drawn only if it fits whole above the bottom margin; the rest is cut off,
        // never scrolled.
        for (int i = 0; i < lines.size() && top + font.getHeight() <= height - bottom; i++) {
            g.drawString((String) lines.elementAt(i), x, top, Graphics.TOP | Graphics.LEFT);
            top += font.getHeight();
        }
        // The buttons are drawn after the text, on top of it.
        if (buttonList != null) {
            buttonList.draw();
        }
    }

    private void wrap(String s, Font font) {
        wrapped = s;
        lines.removeAllElements();
        // Margins apply on both sides: with width 240 and x 12, a line may be 216 pixels wide.
        int max = width - 2 * x;
        StringBuffer line = new StringBuffer();
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            // Each '\n' ends a line, so two in a row give an empty line.
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                i++;
            } else if (c == ' ') {
                // Runs of spaces collapse, because words are rejoined with single spaces.
                i++;
            } else {
                int j = i;
                while (j < n && s.charAt(j) != ' ' && s.charAt(j) != '\n') {
                    j++;
                }
                String word = s.substring(i, j);
                // A word too long for an empty line stays on it and runs over the margin.
                if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(' ') + font.stringWidth(word) > max) {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
                i = j;
            }
        }
        // The last line is always added, so an empty text gives one empty line.
        lines.addElement(line.toString());
    }
}
