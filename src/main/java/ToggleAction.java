/**
 * Stores one boolean option and then opens page 25. The screen argument is not kept.
 */
public final class ToggleAction implements Action {

    private boolean flag;

    private Menu target;


    public ToggleAction(MainMenuScreen inner, boolean flag, Menu target) {
        this.flag = flag;
        this.target = target;
    }

    public final void apply() {
        InputConfig.optionEnabled = flag;
        target.show(25);
    }

    public final boolean isEnabled() {
        return true;
    }
}
