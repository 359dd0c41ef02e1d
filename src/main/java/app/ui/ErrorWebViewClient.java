/*
 * Ties a WebView's page lifecycle back to its WebViewFragment. Page start and finish call the
 * fragment's load-start and padding hooks. URLs that the fragment's bridge check accepts are
 * consumed instead of loaded. Load errors are logged, and only a host lookup failure replaces the
 * page with the fragment's empty state, showing a localized generic error and hiding the WebView.
 * The two onReceivedError overloads give the request-based and the older code-based callbacks the
 * same handling.
 */
package app.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lifefitness.lfdist2022.R;

import app.util.AppLog;
import app.util.Localizer;

class ErrorWebViewClient extends WebViewClient {

    final WebViewFragment fragment;

    ErrorWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The request-based callback also fires for subresources, so the isForMainFrame test keeps a
     * failed image or script host from blanking the whole page.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AppLog.e("WebView error code: " + error.getErrorCode());
        AppLog.e("WebView error msg: " + error.getDescription());
        // host lookup failed for the page itself, so assume the network error
        if (request.isForMainFrame() && error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
            fragment.showEmptyState(null, Localizer.getInstance(fragment.getActivity()).getString(AppLog.GENERIC_ERROR_MESSAGE), R.drawable.no_data);
            fragment.webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLog.e("WebView error legacy code: " + errorCode);
        AppLog.e("WebView error legacy msg: " + description);
        // host lookup failed, so assume the network error
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            fragment.showEmptyState(null, Localizer.getInstance(fragment.getActivity()).getString(AppLog.GENERIC_ERROR_MESSAGE), R.drawable.no_data);
            fragment.webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.applyPadding(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.onPageLoadStarted();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView the URL was handled here, so it does not navigate to
        // it.
        if (fragment.isBridgeReady(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
