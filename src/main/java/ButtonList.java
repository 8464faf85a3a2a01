/**
 * One menu page: its widgets are drawn in the order they were added.
 */
public final class ButtonList extends Widget {
}
