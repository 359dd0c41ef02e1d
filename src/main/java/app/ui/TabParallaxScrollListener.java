/*
 * A scroll listener for TabFragment. It shifts the parallax header up at half speed, moves the
 * sub-header with the scroll until it docks below the spacer, and fades the spacer in over that
 * span. headerHeight comes from TabFooterPreDrawListener, so before the first pre-draw it is
 * whatever value the fragment held.
 */
package app.ui;

import android.view.View;

import widget.OnScrollChangedListener;

class TabParallaxScrollListener implements OnScrollChangedListener {
    final int spacerHeight;
    final View spacerView;
    final TabFragment fragment;

    TabParallaxScrollListener(TabFragment tabFragment, int spacerHeight, View spacerView) {
        this.fragment = tabFragment;
        this.spacerHeight = spacerHeight;
        this.spacerView = spacerView;
    }

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt) {
        if (fragment.parallaxHeader == null) {
            return;
        }
        t = Math.max(0, t);
        fragment.parallaxHeader.getView().setTranslationY(-t / 2f);

        // Example: with headerHeight 400 and spacer 40, t = 180 moves the header by -90 and the
        // sub-header by -180, with spacer alpha 0.5.
        if (t > fragment.headerHeight - spacerHeight) {
            fragment.subHeaderLayout.setTranslationY(-fragment.headerHeight + spacerHeight);
            // when the parallax hits the maximum translation value, the spacer is fully visible
            spacerView.setAlpha(1.0f);
        } else {
            fragment.subHeaderLayout.setTranslationY(-t);
            if (spacerHeight > 0) {
                //  causes the spacer background to solidify
                spacerView.setAlpha((float) t / (float) (fragment.headerHeight - spacerHeight));
            }
        }
    }
}
