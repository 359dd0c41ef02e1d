package app.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import widget.AppDialog;

/**
 * Shows a web page in a dialog as soon as it is created, with an OK button to close it; tells
 * onVisibilityChanged when it appears and goes.
 */
public abstract class BaseDialog extends AppDialog {

    public BaseDialog(Context context, String url, boolean cancelable) {
        super(context);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside the dialog.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // Three fifths of the screen height, e.g. 2000 px gives 1200.
        int height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        addContent(webView);

        setPositiveButton(context.getString(android.R.string.ok), null);
        setCancelable(cancelable);
        // Both listeners are set before show(), so the first appearance is reported.
        setOnShowListener(dialog -> onVisibilityChanged(true));
        setOnDismissListener(dialog -> onVisibilityChanged(false));
        // Shown from the constructor, so callers need not call show().
        show();
    }

    protected abstract void onVisibilityChanged(boolean visible);
}
