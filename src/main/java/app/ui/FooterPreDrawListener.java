/*
 * Runs once before the first draw after layout, when the header views have real heights. It
 * records the parallax header height on the fragment for ParallaxScrollListener and shifts the
 * content down by the header plus sub-header height. It also grows the content's bottom padding by
 * that height plus 16dp, so the end of the content can still scroll into view.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.util.AppSettings;

class FooterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SwipeRefreshBaseFragment fragment;

    FooterPreDrawListener(SwipeRefreshBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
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
        // Returning false cancels this frame, so the next one is drawn with the new offset.
        return false;
    }
}
