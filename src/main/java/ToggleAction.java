/**
 * Stores the gears choice and then opens page 25. The screen argument is not kept.
 */
public final class ToggleAction implements Action {

    private boolean manualGears;

    private Menu menu;


    public ToggleAction(MainMenuScreen screen, boolean manualGears, Menu menu) {
        this.manualGears = manualGears;
        this.menu = menu;
    }

    public final void apply() {
        InputConfig.manualGears = manualGears;
        menu.show(25);
    }

    public final boolean isEnabled() {
        return true;
    }
}
