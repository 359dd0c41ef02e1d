package app.widget;

import android.app.Activity;
import android.webkit.WebView;

import app.ui.WebViewFragment;
import widget.OnScrollChangedListener;

/**
 * The web view of a web page: reports its scrolling (for the parallax header) and has the page
 * pad its content again when its width changes, as the padding follows the width.
 */
public class BridgeWebView extends WebView {
    final WebViewFragment page;
    OnScrollChangedListener scrollingListener;

    public BridgeWebView(Activity activity, WebViewFragment page) {
        super(activity);
        this.page = page;
    }

    public void setScrollingListener(OnScrollChangedListener listener) {
        scrollingListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollingListener != null) {
            // With no listener set, scrolling is not reported.
            scrollingListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw 0 is the first layout. Only a later width change pads again, and height changes
        // never do.
        if (oldw != 0 && w != oldw) {
            page.applyPadding(this);
        }
    }
}
