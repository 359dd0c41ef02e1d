package app.ui;

import com.lifefitness.lfdist2022.R;

import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.util.AppLog;
import app.util.Localizer;

/**
 * Shows a success or error message from the server response.
 */
class ResponseMessageCallback extends JsonRequestTask {
    final AlertHostFragment owner;

    ResponseMessageCallback(AlertHostFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        owner.hideProgress();

        // A null response or one without a "response" field falls back to the generic error text.
        if (jsonObject != null && jsonObject.has("response")) {
            try {
                if (jsonObject.getInt("response") == 200) {
                    owner.showMessage("Success", jsonObject.optString("message"), R.drawable.loader_icon_tick, false);
                } else {
                    owner.showMessage("Error", jsonObject.optString("message"), R.drawable.loader_icon_cross, false);
                }
            } catch (Exception e) {
                // ignore malformed responses
            }
            // A response with the field but missing its message shows its title with no text;
            // one whose code is not a number shows nothing, because the exception is swallowed
            // before this return.
            return;
        }
        owner.showMessage(Localizer.getInstance(owner).getString(AppLog.ERROR_TITLE), Localizer.getInstance(owner).getString(AppLog.GENERIC_ERROR_MESSAGE), R.drawable.loader_icon_cross, false);
    }
}
