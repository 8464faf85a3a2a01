/**
 * Opens another page of the menu.
 */
public final class CommandAction implements Action {

    /**
     * The menu and the page index are fixed at construction.
     */
    private Menu menu;

    private int page;

    public CommandAction(Menu menu, int page) {
        this.menu = menu;
        this.page = page;
    }

    public final void apply() {
        menu.show(page);
    }

    /**
     * Always true, so a button with this action is never drawn greyed and can always be pressed.
     */
    public final boolean isEnabled() {
        return true;
    }
}
