import java.util.Vector;

/**
 * The pages of a menu and the focus on the current page. The focus moves over the focusable
 * buttons of the page's panels; the last added is the top one, where the focus starts.
 */
public final class Menu {

    public int currentPage;

    private Vector pages = new Vector();

    /** Focusable buttons of the current page, first added (lowest on screen) first. */
    private Vector buttons = new Vector();

    private int focus = -1;

    public final void addPage(ButtonList page) {
        pages.addElement(page);
    }

    public final void open() {
        show(0);
    }

    public final void show(int page) {
        // Clears the old focus while buttons still holds the old page's buttons.
        setFocus(-1);
        currentPage = page;
        buttons.removeAllElements();
        collect((Widget) pages.elementAt(page));
        // Focus starts on the top button; a page with no focusable button leaves it at -1, so
        // select() does nothing.
        setFocus(buttons.size() - 1);
    }

    private void collect(Widget w) {
        for (int i = 0; i < w.children.size(); i++) {
            Widget c = (Widget) w.children.elementAt(i);
            // The children of an ActionButton are not searched.
            if (c instanceof ActionButton) {
                if (((ActionButton) c).focusable) {
                    buttons.addElement(c);
                }
            } else {
                collect(c);
            }
        }
    }

    private void setFocus(int index) {
        if (focus >= 0 && focus < buttons.size()) {
            ((ActionButton) buttons.elementAt(focus)).focused = false;
        }
        focus = index;
        if (focus >= 0) {
            ((ActionButton) buttons.elementAt(focus)).focused = true;
        }
    }

    /**
     * Down lowers the index, as lower buttons were added first.
     */
    public final void moveDown() {
        if (focus > 0) {
            setFocus(focus - 1);
        }
    }

    public final void moveUp() {
        if (focus < buttons.size() - 1) {
            setFocus(focus + 1);
        }
    }

    public final void select() {
        if (focus >= 0) {
            ActionButton b = (ActionButton) buttons.elementAt(focus);
            if (b.action.isEnabled()) {
                b.press();
            }
        }
    }

    /** Applies the current page's soft key icon for key k (0 left, 2 right). */
    public final void softKey(short k) {
        // Only the page's direct children are searched, and the first icon for k ends the search
        // even when its action is disabled.
        Vector children = ((Widget) pages.elementAt(currentPage)).children;
        for (int i = 0; i < children.size(); i++) {
            Object c = children.elementAt(i);
            if (c instanceof ImageButton && ((ImageButton) c).softKey == k) {
                if (((ImageButton) c).action.isEnabled()) {
                    ((ImageButton) c).action.apply();
                }
                return;
            }
        }
    }

    public final void draw() {
        ((Widget) pages.elementAt(currentPage)).draw();
    }
}
