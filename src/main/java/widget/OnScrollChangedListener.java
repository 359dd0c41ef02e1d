package widget;

import android.view.View;

/** Told each time an ObservableScrollView scrolls. */
public interface OnScrollChangedListener {
    /**
     * l and t are the new horizontal and vertical scroll positions; oldl and oldt are the previous
     * ones.
     */
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
