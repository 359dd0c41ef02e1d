package app.util;

import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.JsonRequestTask;

/**
 * Keeps the device's push id and registers it with the API once per run of the app. The id
 * is made on the device the first time and kept in the settings.
 */
public final class SyncManager {

    /**
     * Empty until sync() first runs.
     */
    private static String pushId = "";
    /**
     * Set only by a 200 answer and held in memory, so each new process registers again.
     */
    private static boolean registered;

    public static String getPushId() {
        return pushId;
    }

    public static void sync(FragmentActivity activity) {
        String stored = AppSettings.getString(activity, "KEY_PUSH_ID");
        // A missing or empty stored id is replaced by a new random UUID and stored before use.
        if (stored == null || stored.length() == 0) {
            stored = UUID.randomUUID().toString();
            AppSettings.putString(activity, "KEY_PUSH_ID", stored);
        }
        pushId = stored;
        // Skipped once registration has succeeded. A failed or unanswered one is tried again on
        // the next sync.
        if (registered) {
            return;
        }
        JSONObject body = Localizer.createRequestBody(activity);
        try {
            body.put("pushId", pushId);
            body.put("platform", "android");
        } catch (JSONException e) {
            return;
        }
        new JsonRequestTask(ApiUrls.getPushUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                registered = response != null && response.optInt("response") == 200;
                if (!registered) {
                    AppLog.error("Push registration failed");
                }
            }
        }.executeOnExecutor(JsonRequestTask.THREAD_POOL_EXECUTOR, body);
    }
}
