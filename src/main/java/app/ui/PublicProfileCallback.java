package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.pager.RequestParams;
import app.storage.CacheEntry;
import app.storage.CacheStore;
import app.net.JsonRequestTask;
import app.util.AppSettings;

/**
 * Handles the public-profile lookup. It caches the returned id or the failure, and always reports
 * back to the caller.
 */
class PublicProfileCallback extends JsonRequestTask {
    final AlertHostFragment fragment;
    final String profileId;
    final int requestCode;
    final int resultCode;

    PublicProfileCallback(AlertHostFragment fragment, String url, String profileId, int requestCode, int resultCode) {
        super(url);
        this.fragment = fragment;
        this.profileId = profileId;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Progress is hidden before parsing, so it also clears when the JSON is malformed.
        fragment.hideProgress();

        String publicProfileId = null;
        try {
            if (jsonObject != null && jsonObject.getInt("response") == 200) {
                String receivedProfileId = jsonObject.getString("publicProfileId");
                if (AppSettings.isNotEmpty(receivedProfileId)) {
                    CacheStore cache = new CacheStore(fragment);
                    CacheEntry entry = cache.get("pc-" + receivedProfileId, 6);
                    // Writes the cache only when there is no entry or the entry is not "1", which
                    // avoids rewriting an existing marker.
                    if ((entry == null) || !entry.value.equals("1")) {
                        // store the public profile ID if it is not cached yet
                        CacheStore.put(fragment, "pc-" + receivedProfileId, 6, "1");
                    }
                    publicProfileId = receivedProfileId;
                }
            } else if (jsonObject != null) {
                // remember the error response for this profile
                CacheStore.put(fragment, "os-" + profileId, 5, "0");
            }
        } catch (JSONException e) {
            // On a parse error publicProfileId stays null, but the result is still delivered.
            e.printStackTrace();
        }

        // pass the public profile ID, if we have one, back to the caller
        RequestParams params = new RequestParams();
        params.values.put("publicProfileId", publicProfileId);
        // Always called. The caller receives a null publicProfileId on an error status, empty id,
        // JSON failure or no answer.
        fragment.deliverResult(requestCode, resultCode, 1000, params);
    }
}
