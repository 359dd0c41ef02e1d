package app.widget;

/**
 * A home menu as the host sees it: the host clears the menu's row highlight when it leaves it. A
 * menu without a highlight (the interactive home) keeps the default, which does nothing.
 */
public interface OnViewCreatedListener {
    default void resetSelection() {
    }
}
