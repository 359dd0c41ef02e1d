/*
 * Moves the WebViewFragment headers on scroll. The parallax header takes the raw offset through
 * setParallaxOffset. The spacer fades in as the offset approaches header height minus spacer
 * height, and the sub-header follows the scroll until it docks at that distance. The header height
 * is read live from the view, not from a stored field.
 */
package app.ui;

import android.view.View;

import widget.OnScrollChangedListener;

class ScrollOffsetListener implements OnScrollChangedListener {
    final WebViewFragment fragment;
    final int spacerHeight;
    final View spacerView;

    ScrollOffsetListener(WebViewFragment fragment, int topLayoutHeight, View topLayoutSpacingView) {
        this.fragment = fragment;
        this.spacerHeight = topLayoutHeight;
        this.spacerView = topLayoutSpacingView;
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        // move the parallax header with the scroll position
        fragment.parallaxHeader.setParallaxOffset(t);

        if (spacerHeight > 0) {
            // causes the spacer background to fade in
            spacerView.setAlpha((float) t / (float) (fragment.parallaxHeader.getView().getHeight() - spacerHeight));
        }

        if (fragment.subHeaderLayout != null) {
            // Example: header height 500 and spacer 50 give t = 200 a shift of -200, and any t
            // from 450 up a fixed shift of -450.
            if (t < fragment.parallaxHeader.getView().getHeight() - spacerHeight) {
                fragment.subHeaderLayout.setTranslationY(-t);
            } else {
                fragment.subHeaderLayout.setTranslationY(-fragment.parallaxHeader.getView().getHeight() + spacerHeight);
            }
        }
    }
}
