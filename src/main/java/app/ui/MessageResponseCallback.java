/*
 * Handles a JSON reply to a message request for the host activity. The progress indicator is
 * hidden, then the "response" code and "message" text are read, with 0 standing for any missing or
 * unreadable reply. With showToast set, the outcome is shown as a success or error message;
 * otherwise the code is handed to each visible BaseContentFragment.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import com.lifefitness.lfdist2022.R;

import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.util.AppLog;
import app.util.Localizer;

class MessageResponseCallback extends JsonRequestTask {
    final AlertHostFragment owner;
    final boolean showToast;

    MessageResponseCallback(AlertHostFragment owner, String url, boolean showToast) {
        super(url);
        this.owner = owner;
        this.showToast = showToast;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        owner.hideProgress();
        String message = "";
        int type = 0;

        try {
            // check for errors
            if (jsonObject == null) {
                throw new Exception();
            }

            // If "response" parses but "message" is missing, getString throws and type is reset to
            // 0, so a 200 without a message still counts as an error.
            type = jsonObject.getInt("response");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            // we assume it is an error response
            type = 0;
        }

        Localizer localizer = Localizer.getInstance(owner);
        if (showToast) {
            // Example: {"response":404,"message":"Not found"} gives the error title with "Not
            // found", while a null reply gives the generic error text.
            if (type == 200) {
                // success
                owner.showMessage(localizer.getString(AppLog.SUCCESS_TITLE), message, R.drawable.loader_icon_tick, false);
            } else if (type == 0) {
                // error - no response code
                owner.showMessage(localizer.getString(AppLog.ERROR_TITLE), localizer.getString(AppLog.GENERIC_ERROR_MESSAGE), R.drawable.loader_icon_cross, false);
            } else {
                // error
                owner.showMessage(localizer.getString(AppLog.ERROR_TITLE), message, R.drawable.loader_icon_cross, false);
            }
        } else {
            // Only fragments that pass isVisible() and are BaseContentFragments receive the code.
            for (Fragment fragment : owner.getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible() && fragment instanceof BaseContentFragment) {
                    ((BaseContentFragment) fragment).onResponseCode(type);
                }
            }
        }
    }
}
