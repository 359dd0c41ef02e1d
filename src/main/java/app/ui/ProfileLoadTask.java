/*
 * Handles the server's answer to an access-code profile request made by retryAccessCode. A null
 * response asks the fragment to try again, which stops after the retry limit. A response code of
 * 200 with profileId, token, names and email is saved as the user session and marks the Localizer
 * as logged in; then optional profile and points data are stored, a first-time dialog may be
 * created, a ProfileSync runs and the page is told it is ready.
 */
package app.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ProfileSync;
import app.net.JsonRequestTask;
import app.storage.ProfileStore;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.Localizer;
import app.util.UserSession;
import app.widget.MessageDialog;

class ProfileLoadTask extends JsonRequestTask {
    final String accessCode;
    final WebViewFragment outer;

    @Override
    public void onResponse(JSONObject response) {
        // No response at all: retryAccessCode sends the same code again until it reaches its
        // limit.
        if (response == null) {
            outer.retryAccessCode(accessCode);
            return;
        }
        outer.hideProgress();
        Localizer localizer;
        UserSession session;
        try {
            int responseCode = response.getInt("response");
            // Only 400 produces an error dialog; any other code other than 200 returns with the
            // progress already hidden.
            if (200 != responseCode) {
                if (responseCode == 400) {
                    MessageDialog dialog = new MessageDialog(outer.getActivity());
                    dialog.reset();
                    dialog.setPositiveButton(Localizer.getInstance(outer.getContext()).getString(34), null);
                    dialog.setTitle(Localizer.getInstance(outer.getContext()).getString(AppLog.ERROR_TITLE));
                    dialog.setMessage(Localizer.getInstance(outer.getContext()).getString(AppLog.ERROR_MESSAGE_ID));
                    dialog.show();
                }
                return;
            }
            localizer = Localizer.getInstance(outer.getActivity());
            // All five strings are read before save, so a missing field throws before anything is
            // stored and the catch below returns.
            session = new UserSession();
            session.init(outer.getActivity(), localizer.prefs);
            session.profileId = response.getString("profileId");
            session.token = response.getString("token");
            session.firstName = response.getString("firstName");
            session.lastName = response.getString("lastName");
            session.email = response.getString("email");
            session.save(outer.getActivity());
            localizer.profileId = session.profileId;
            localizer.loggedIn = Boolean.TRUE;
        } catch (JSONException ignored) {
            outer.hideProgress();
            return;
        }
        try {
            // The profile is optional; it is saved only if it has text, and any failure here is
            // ignored so login still completes.
            if ((response.has("profileObject")) && (!response.isNull("profileObject"))) {
                try {
                    JSONObject profileObject = response.getJSONObject("profileObject");
                    String profileJson = profileObject.toString();
                    if (!TextUtils.isEmpty(profileJson))
                        ProfileStore.saveProfile(outer.getActivity(), session.profileId, profileJson);
                    Localizer.getInstance(outer.getActivity()).setProfile(profileObject);
                } catch (Exception ignored) {
                }
            }
            // Points are read as a string and stored as given; a read error is logged but does not
            // stop the page from loading.
            if ((response.has("profilePoints")) && (!response.isNull("profilePoints"))) {
                try {
                    String points = response.getString("profilePoints");
                    ProfileStore.savePoints(outer.getActivity(), session.profileId, points);
                    Localizer.getInstance(outer.getActivity()).setProfilePoints(points);
                } catch (JSONException e) {
                    AppLog.log(e.getMessage());
                } catch (NumberFormatException e) {
                    AppLog.log(e.getMessage());
                }
            }
        } catch (Exception ignored) {
        }
        try {
            // Feature 4012 must be enabled and firstTime true; a firstTime value that is not a
            // boolean throws and skips the sync and onPageReady.
            if (response.has("firstTime") && response.getBoolean("firstTime") && localizer.isFeatureEnabled(4012))
                new ProfileDialog(this, outer.getActivity(), ApiUrls.getBaseUrl() + Localizer.getDeviceId(outer.getActivity()), false);

            new ProfileSync(outer.getContext()).run();
            outer.onPageReady();
            return;
        } catch (JSONException ignored) {
        }
        // Reached only after that JSONException; the page is not marked ready.
        outer.hideProgress();
    }

    ProfileLoadTask(WebViewFragment outer, String url, String accessCode) {
        super(url);
        this.outer = outer;
        this.accessCode = accessCode;
    }
}
