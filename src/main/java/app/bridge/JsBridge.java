package app.bridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.photo.PhotoListener;
import app.util.ApiUrls;
import app.util.Localizer;
import app.util.ResultListener;

/**
 * Runs a page script's calls: an action and a JSON object of arguments, from the "$callback"
 * object or a "bridge://action?args" link. Calls run on the caller's thread (a script's arrive on
 * the web view's own), except a query, which waits for the API on a thread of its own, and a sync,
 * the dialogs and an access code, which run on the UI thread.
 */
public class JsBridge {
    public static final String SCHEME = "bridge://";

    final Activity activity;
    /** The page's template, module and stack id, given to the script by the "page" call. */
    final Bundle page;
    final JsBridgeListener listener;
    final ResultListener results;

    public JsBridge(Activity activity, Bundle page, JsBridgeListener listener, ResultListener results, PhotoListener photos) {
        this.activity = activity;
        this.page = page;
        this.listener = listener;
        this.results = results;
    }

    /** Runs a bridge link; false for any other link, which the web view loads. */
    public boolean hasHandler(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        String request = url.substring(SCHEME.length());
        int argsStart = request.indexOf('?');
        // Without a '?' the arguments are an empty object. Everything after the first '?' is
        // URL-decoded before it is parsed.
        return argsStart < 0 ? call(request, "{}") : call(request.substring(0, argsStart), Uri.decode(request.substring(argsStart + 1)));
    }

    /** Runs one call; false for an unknown action or arguments that are not a JSON object. */
    public boolean call(String action, String args) {
        JSONObject params;
        try {
            // The arguments must be a JSON object; anything else makes the call return false.
            params = new JSONObject(args);
        } catch (JSONException e) {
            return false;
        }
        // This is an empty string when the arguments name no callback.
        String callback = params.optString("callback");
        switch (action) {
            case "cacheRead":
                listener.onCacheRequest(params.optString("key"), params.optInt("type"), callback);
                return true;
            case "cacheWrite":
                listener.onCacheWrite(params.optString("key"), params.optInt("type"), params.optString("value"));
                return true;
            case "pageCacheRead":
                listener.onPageCacheRequest(params.optString("key"), callback);
                return true;
            case "pageCacheWrite":
                listener.onPageCacheWrite(params.optString("key"), params.optString("value"));
                return true;
            case "share":
                listener.onShareRequest(params.optString("id"), params.optInt("type"), params.optString("intro"));
                return true;
            case "person":
                // Person and profile-name requests open dialogs, so they are moved to the UI
                // thread.
                activity.runOnUiThread(() -> listener.onPersonRequest(params.optString("id"), callback));
                return true;
            case "profileName":
                activity.runOnUiThread(() -> listener.onProfileNameRequest(params.optString("id"), callback));
                return true;
            case "query":
                // args is the query itself: {"query": text}; it waits for the API, so not on the UI thread
                new Thread(() -> listener.onQueryRequest(args, callback)).start();
                return true;
            case "accessCode":
                // The whole argument object is passed on, not just one field.
                activity.runOnUiThread(() -> listener.onAccessCodeResult(params));
                return true;
            case "page":
                JSONObject info = new JSONObject();
                try {
                    // Every page value is copied under its own key. A value that put rejects ends
                    // the call with false and no answer.
                    for (String key : page.keySet()) {
                        info.put(key, page.get(key));
                    }
                } catch (JSONException e) {
                    return false;
                }
                // The answer goes straight back on the caller's thread.
                listener.callJs(callback, info.toString());
                return true;
            case "sync":
                activity.runOnUiThread(this::sync);
                return true;
            default:
                return false;
        }
    }

    /** Asks the API whether the content is current, telling the results listener how it went. */
    void sync() {
        // This is called before the request starts, so the listener always hears "started" before
        // any outcome.
        results.onSyncStarted();
        new JsonRequestTask(ApiUrls.syncUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                // No reply counts as a network error, and any code other than 200 counts as a
                // failed sync.
                if (response == null) {
                    results.onNetworkError();
                } else if (response.optInt("response") == 200) {
                    results.onSyncComplete();
                } else {
                    results.onSyncFailed();
                }
            }
        }.execute(Localizer.createRequestBody(activity));
    }
}
