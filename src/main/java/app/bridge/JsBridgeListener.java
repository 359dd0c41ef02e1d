package app.bridge;

import org.json.JSONObject;

/**
 * What a web page's script asks of the app through the bridge; answers go back through callJs.
 */
public interface JsBridgeListener {
    /** Calls the script's window[callback](value). */
    void callJs(String callback, String value);

    /**
     * Called on the UI thread with the call's full argument object.
     */
    void onAccessCodeResult(JSONObject response);

    void onCacheRequest(String key, int type, String callback);

    void onCacheWrite(String key, int type, String json);

    void onPageCacheRequest(String key, String callback);

    void onPageCacheWrite(String key, String json);

    void onPersonRequest(String id, String callback);

    void onProfileNameRequest(String id, String callback);

    /**
     * json is the call's raw argument text. This is called on a background thread of its own.
     */
    void onQueryRequest(String json, String callback);

    void onShareRequest(String id, int dataType, String intro);
}
