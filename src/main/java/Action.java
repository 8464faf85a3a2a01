/**
 * What a button does when it is selected.
 */
public interface Action {

    void apply();

    /**
     * When false, ActionButton draws the label grey and Menu does not press the button.
     */
    boolean isEnabled();
}
