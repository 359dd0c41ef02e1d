package app.ui;

import android.view.ViewTreeObserver;

/**
 * Records the ratio of header height to header width, including the sub-header, once layout has
 * happened.
 */
class AspectRatioPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final WebViewFragment fragment;

    AspectRatioPreDrawListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        // now we can retrieve the width
        float width = fragment.parallaxHeader.getView().getWidth();
        // now we can retrieve the height
        float height = fragment.parallaxHeader.getView().getHeight();

        if (fragment.subHeaderLayout != null) {
            height += fragment.subHeaderLayout.getHeight();
        }

        // Example: a 300px header plus a 60px sub-header over a 1080px width gives 0.333. A zero
        // width gives Infinity or NaN.
        fragment.headerAspectRatio = height / width;

        // and remove this listener
        fragment.mainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        // Removed after the first pass, so the ratio is not updated on later resizes.
        return false;
    }
}
