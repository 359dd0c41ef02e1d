/*
 * Moves the header views as the scroll view scrolls. The parallax header rises at half the scroll
 * speed, and the sub-header moves with the content until it docks under the status-bar spacer. The
 * spacer fades in across that same distance, and all of this relies on headerHeight having been
 * set by FooterPreDrawListener.
 */
package app.ui;

import android.view.View;

import widget.OnScrollChangedListener;

class ParallaxScrollListener implements OnScrollChangedListener {
    final SwipeRefreshBaseFragment fragment;
    final int spacerHeight;
    final View spacerView;

    ParallaxScrollListener(SwipeRefreshBaseFragment fragment, int spacerHeight, View spacerView) {
        this.fragment = fragment;
        this.spacerHeight = spacerHeight;
        this.spacerView = spacerView;
    }

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        // Negative offsets are clamped to 0, so the headers never move below their resting place.
        t = Math.max(0, t);

        fragment.parallaxHeader.getView().setTranslationY(-t / 2f);

        // Example: headerHeight 600 and spacer 60 dock the sub-header at -540 once t passes 540;
        // at t = 270 it sits at -270 with spacer alpha 0.5.
        if (t > fragment.headerHeight - spacerHeight) {
            fragment.subHeaderLayout.setTranslationY(-fragment.headerHeight + spacerHeight);
            // when the parallax hits the maximum translation value, the spacer is fully visible
            spacerView.setAlpha(1.0f);
        } else {
            fragment.subHeaderLayout.setTranslationY(-t);
            if (spacerHeight > 0) {
                //  causes the spacer background to fade in
                spacerView.setAlpha((float) t / (float) (fragment.headerHeight - spacerHeight));
            }
        }
    }
}
