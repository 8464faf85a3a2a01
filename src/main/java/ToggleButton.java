import javax.microedition.lcdui.Graphics;

/**
 * A button with two labels that swap each time it is selected (sound on / sound off).
 */
public final class ToggleButton extends ActionButton {

    private int otherId;

    public ToggleButton(Texts texts, int firstId, int secondId, Graphics g, Action action) {
        super(texts, firstId, g, action);
        otherId = secondId;
    }

    final void press() {
        // The labels swap before the action runs; two presses bring back the first label.
        int id = textId;
        textId = otherId;
        otherId = id;
        action.apply();
    }
}
