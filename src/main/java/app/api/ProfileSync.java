package app.api;

import android.content.Context;

import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.storage.CacheStore;
import app.storage.ProfileStore;
import app.util.ApiUrls;
import app.util.Localizer;

/**
 * Brings the signed-in profile up to date after a login: syncs with the API, stores the profile
 * object and points it returns, and drops page data cached before the login.
 */
public class ProfileSync extends JsonRequestTask {
    final Context context;

    public ProfileSync(Context context) {
        super(ApiUrls.syncUrl());
        // The application context is kept because the reply can arrive after the calling activity
        // has gone.
        this.context = context.getApplicationContext();
    }

    public void run() {
        executeOnExecutor(THREAD_POOL_EXECUTOR, Localizer.createRequestBody(context));
    }

    @Override
    public void onResponse(JSONObject response) {
        // With no reply, or a code other than 200, the stored profile, points and cache all stay
        // as they were.
        if (response == null || response.optInt("response") != 200) {
            return;
        }
        Localizer localizer = Localizer.get(context);
        JSONObject profile = response.optJSONObject("profileObject");
        // An empty profile object is skipped so that it does not overwrite the saved one.
        if (profile != null && profile.keys().hasNext()) {
            ProfileStore.saveProfile(context, localizer.profileId, profile.toString());
            localizer.setProfile(profile);
        }
        // A JSON null is skipped, because optString would turn it into the text "null".
        if (response.has("profilePoints") && !response.isNull("profilePoints")) {
            String points = response.optString("profilePoints");
            ProfileStore.savePoints(context, localizer.profileId, points);
            localizer.setProfilePoints(points);
        }
        // The cache is cleared only after a successful reply.
        CacheStore.clear(context);
    }
}
