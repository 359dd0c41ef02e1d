/*
 * Collects an access code in a dialog shown as soon as it is built and posts it with the app's
 * payload to the profile URL. On success it stores the returned profile in UserSession and the
 * Localizer, runs a ProfileSync, then resends the PageRequest whose callback raised this prompt. A
 * failed sign-in shows an error toast and the page is not requested again.
 */
package app.pager;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ProfileSync;
import app.net.JsonRequestTask;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.Localizer;
import app.util.UserSession;
import widget.InputDialog;

/**
 * Shown when the API refuses a page: asks for the user's access code, signs in with it and then
 * asks for the page again.
 */
class LoginPrompt extends InputDialog {
    final ResponseCallback callback;

    LoginPrompt(ResponseCallback callback, Context context) {
        super(context, false);
        this.callback = callback;
        Localizer localizer = Localizer.get(context);
        setTitle(localizer.getText(AppLog.TEXT_LOGIN_TITLE));
        setMessage(localizer.getText(AppLog.TEXT_LOGIN_PROMPT));
        show();
    }

    @Override
    public void onInput(InputDialog dialog, String accessCode) {
        // The context is taken from the refused request rather than the dialog, so the toast, the
        // session writes and the resend all use one context.
        final Context context = callback.request.context;
        JSONObject body = Localizer.buildPayload(context);
        try {
            // A JSONException here is only logged, so the sign-in request still goes out, without
            // the code.
            body.put("accessCode", accessCode.trim());
        } catch (JSONException e) {
            AppLog.error(e.getMessage());
        }
        new JsonRequestTask(ApiUrls.getProfileUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                // A null reply, from a failed post or an unparsable body, stops here just like any
                // response status but 200.
                if (response == null || response.optInt("response") != 200) {
                    Toast.makeText(context, Localizer.get(context).getString(AppLog.ERROR_MESSAGE_ID), Toast.LENGTH_LONG).show();
                    return;
                }
                UserSession session = UserSession.get(context);
                session.token = response.optString("token");
                session.profileId = response.optString("profileId");
                session.firstName = response.optString("firstName");
                session.lastName = response.optString("lastName");
                session.email = response.optString("email");
                session.save(context);
                // The session is saved and the Localizer updated before the resend, so the
                // repeated request is built after the new profile is in place.
                Localizer.get(context).profileId = session.profileId;
                Localizer.get(context).loggedIn = true;
                new ProfileSync(context).run();
                callback.request.send();
            }
        }.execute(body);
    }
}
