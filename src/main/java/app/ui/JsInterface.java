package app.ui;

import android.webkit.JavascriptInterface;

import app.bridge.JsBridge;

/**
 * The object page scripts reach as "$callback": $callback.call(action, JSON.stringify(args)).
 */
class JsInterface {
    /**
     * Every call from page script goes through this bridge.
     */
    final JsBridge bridge;

    JsInterface(JsBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Without this annotation page script can't reach the method. The WebView runs these calls on
     * a background thread, not the UI thread.
     */
    @JavascriptInterface
    public boolean call(String action, String args) {
        return bridge.call(action, args);
    }
}
