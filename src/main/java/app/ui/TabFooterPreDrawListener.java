/*
 * Does the same one-shot pre-draw offset as FooterPreDrawListener, but for TabFragment. It stores
 * the parallax header height for TabParallaxScrollListener and pushes the content below the header
 * and sub-header. It then pads the content's bottom by that height plus 16dp.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.util.AppSettings;

class TabFooterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final TabFragment fragment;

    TabFooterPreDrawListener(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        if (fragment.getActivity() == null) {
            // A detached fragment has no activity for dpToPx, so this returns early. The listener
            // stays registered and runs again on the next pre-draw, and returning false also skips
            // this frame.
            return false;
        }

        int paddingBottom = 0;
        if (fragment.parallaxHeader != null) {
            paddingBottom += fragment.parallaxHeader.getView().getHeight();
            fragment.headerHeight = fragment.parallaxHeader.getView().getHeight();
        }
        if (fragment.subHeaderLayout != null) {
            paddingBottom += fragment.subHeaderLayout.getHeight();
        }
        final LinearLayout finalContentLayout = fragment.contentLayout;
        finalContentLayout.setTranslationY(paddingBottom);
        ViewTreeObserver vto = finalContentLayout.getViewTreeObserver();
        vto.removeOnPreDrawListener(this);

        // add some paddingBottom the bottom of the scroll-view based on the height of the header views
        fragment.contentLayout.setPadding(0, 0, 0, paddingBottom + AppSettings.dpToPx(16, fragment.getActivity()));
        return false;
    }
}
