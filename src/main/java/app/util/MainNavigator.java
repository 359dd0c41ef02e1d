package app.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The host activity as pages and routing see it: it shows pages on its stacks, links and dialogs.
 */
public interface MainNavigator {

    boolean isTablet();

    /** True when the menu is shown beside the pages. */
    boolean isSplitView();

    boolean isFullscreen();

    /** Shows a page on the stack after stackId. */
    void push(Fragment page, int stackId, boolean animate);

    /** Shows a page from the menu (About, share) on the given stack. */
    void showFragment(Fragment page, int stackId, boolean animate);

    /** Shows a page or dialog over the current page, with args as its arguments. */
    void openScreen(Fragment page, Bundle args, boolean animate);

    /** The fragment a queued open came from. */
    void setSource(Fragment source);

    void openLink(String link);

    void showDialog(String title, String message);
}
