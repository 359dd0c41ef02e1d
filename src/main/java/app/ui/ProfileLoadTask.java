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

/**
 * Handles the profile response for an access code; a null result leads to another retry through
 * the owner.
 */
class ProfileLoadTask extends JsonRequestTask {
    final String accessCode;
    final WebViewFragment outer;

    @Override
    public void onResponse(JSONObject paramJSONObject) {
        // Null means the request itself failed, and retryAccessCode stops once more than three
        // tries have been made.
        if (paramJSONObject == null) {
            outer.retryAccessCode(accessCode);
            return;
        }
        outer.hideProgress();
        Localizer localLocalizer;
        UserSession localUserSession;
        try {
            int i = paramJSONObject.getInt("response");
            // A non-200 response stops here, and only 400 shows an error dialog to the user.
            if (200 != i) {
                if (i == 400) {
                    MessageDialog localMessageDialog = new MessageDialog(outer.getActivity());
                    localMessageDialog.reset();
                    localMessageDialog.setPositiveButton(Localizer.getInstance(outer.getContext()).getString(34), null);
                    localMessageDialog.setTitle(Localizer.getInstance(outer.getContext()).getString(301));
                    localMessageDialog.setMessage(Localizer.getInstance(outer.getContext()).getString(AppLog.ERROR_MESSAGE_ID));
                    localMessageDialog.show();
                }
                return;
            }
            localLocalizer = Localizer.getInstance(outer.getActivity());
            localUserSession = new UserSession();
            // The session is filled and saved before the localizer is marked logged in, so both
            // hold the same profile id.
            localUserSession.init(outer.getActivity(), localLocalizer.prefs);
            localUserSession.profileId = paramJSONObject.getString("profileId");
            localUserSession.token = paramJSONObject.getString("token");
            localUserSession.firstName = paramJSONObject.getString("firstName");
            localUserSession.lastName = paramJSONObject.getString("lastName");
            localUserSession.email = paramJSONObject.getString("email");
            localUserSession.save(outer.getActivity());
            localLocalizer.profileId = localUserSession.profileId;
            localLocalizer.loggedIn = Boolean.TRUE;
        } catch (JSONException localJSONException) {
            outer.hideProgress();
            return;
        }
        try {
            // The profile object and the points are optional, and a failure in either is swallowed
            // so that login still finishes.
            if ((paramJSONObject.has("profileObject")) && (!paramJSONObject.isNull("profileObject"))) {
                try {
                    JSONObject localJSONObject2 = paramJSONObject.getJSONObject("profileObject");
                    String str = localJSONObject2.toString();
                    if (!TextUtils.isEmpty(str))
                        ProfileStore.saveProfile(outer.getActivity(), localUserSession.profileId, str);
                    Localizer.getInstance(outer.getActivity()).saveProfileObject(localJSONObject2);
                } catch (Exception localException1) {
                }
            }
            if ((paramJSONObject.has("profilePoints")) && (!paramJSONObject.isNull("profilePoints"))) {
                try {
                    String str = paramJSONObject.getString("profilePoints");
                    ProfileStore.savePoints(outer.getActivity(), localUserSession.profileId, str);
                    Localizer.getInstance(outer.getActivity()).savePoints(str);
                } catch (JSONException localJSONException) {
                    AppLog.log(localJSONException.getMessage());
                } catch (NumberFormatException localNumberFormatException1) {
                    AppLog.log(localNumberFormatException1.getMessage());
                }
            }
        } catch (Exception localException2) {
        }
        try {
            // The first-time dialog appears only when the server sets firstTime and feature 4012
            // is on.
            boolean bool = ((paramJSONObject.has("firstTime")) && (paramJSONObject.getBoolean("firstTime")) && (localLocalizer.isFeatureEnabled(4012)));
            if (bool)
                new ProfileDialog(this, outer.getActivity(), ApiUrls.getBaseUrl() + Localizer.getDeviceId(outer.getActivity()), false);

            new ProfileSync(outer.getContext()).run();
            // This runs on success; a JSONException while reading firstTime only hides the
            // progress.
            outer.onPageReady();
            return;
        } catch (JSONException localJSONException) {
        }
        outer.hideProgress();
    }

    ProfileLoadTask(WebViewFragment paramWebViewFragment, String paramString1, String paramString2) {
        super(paramString1);
        this.outer = paramWebViewFragment;
        this.accessCode = paramString2;
    }
}
