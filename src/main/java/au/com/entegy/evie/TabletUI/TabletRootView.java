package au.com.entegy.evie.TabletUI;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.AlertHostFragment;

/**
 * The host on a tablet: the menu stays on the left and the pages open beside it.
 */
public class TabletRootView extends AlertHostFragment {

    @Override
    protected View createContent() {
        LinearLayout content = new LinearLayout(this);
        // Weights 1 and 2 give the menu one third of the width and the pages two thirds.
        content.addView(container(MENU_ID, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        content.addView(container(PAGES_ID, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        return content;
    }

    @Override
    public boolean isTablet() {
        return true;
    }
}
