/*
 * Answers a page's file input request by storing the WebView's callback on the fragment and
 * opening a chooser built by the hosting activity. The chooser later delivers the picked files
 * through fragment.filePathCallback.
 */
package app.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import chooser.FileChooser;

class FileChooserChromeClient extends WebChromeClient {
    final WebViewFragment fragment;

    FileChooserChromeClient(WebViewFragment webViewFragment) {
        this.fragment = webViewFragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // cancel any pending callback before storing the new one
        if (fragment.filePathCallback != null) {
            // The earlier callback gets an empty array, which tells its page that no files were
            // picked, before it is replaced.
            fragment.filePathCallback.onReceiveValue(new Uri[0]);
        }
        fragment.filePathCallback = filePathCallback;
        // Assumes getActivity() returns an AlertHostFragment. Any other type throws ClassCastException.
        FileChooser chooser = ((AlertHostFragment) fragment.getActivity()).createFileChooser(fragment);
        chooser.prepare();
        chooser.show();
        return true;
    }
}
