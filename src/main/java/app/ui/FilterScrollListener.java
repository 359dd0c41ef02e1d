/*
 * Drives the parallax header from list scrolling. While the spacer row is first visible, its
 * negative top is the scroll distance: the header shifts by it, the scrim fades in, and the
 * toolbar follows until it stops one scrim height below the top. Past the first row the header is
 * fully offset, the scrim opaque and the scroll bar shown.
 */
package app.ui;

import android.widget.AbsListView;

class FilterScrollListener implements AbsListView.OnScrollListener {

    final FilterListFragment fragment;

    FilterScrollListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int scrimHeight = fragment.scrimView == null ? 0 : fragment.scrimView.getHeight();
        if (firstVisibleItem == 0) {
            int scrollY = fragment.headerSpacer.getTop();

            fragment.headerController.setParallaxOffset(-scrollY);

            // Fade in the scrim view
            if (scrimHeight > 0) {
                // Example: headerHeight 300, scrim 60 and 120 pixels scrolled give alpha 120 / 240
                // = 0.5.
                fragment.scrimView.setAlpha((float) (-scrollY) / (float) (fragment.headerHeight - scrimHeight));
            }

            if (-scrollY >= fragment.headerController.getView().getHeight() - scrimHeight) {
                fragment.toolbarContainer.setTranslationY(-fragment.headerController.getView().getHeight() + scrimHeight);
            } else {
                fragment.toolbarContainer.setTranslationY(scrollY);
            }

            fragment.listView.setVerticalScrollBarEnabled(false);
        } else {
            fragment.headerController.setParallaxOffset(fragment.headerController.getView().getHeight());

            fragment.listView.setVerticalScrollBarEnabled(true);

            fragment.toolbarContainer.setTranslationY(-fragment.headerController.getView().getHeight() + scrimHeight);

            if (fragment.scrimView != null) {
                fragment.scrimView.setAlpha(1);
            }
        }
    }

}
