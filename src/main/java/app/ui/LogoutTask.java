package app.ui;

import org.json.JSONObject;

import app.net.JsonRequestTask;
import app.util.AppLog;

/**
 * Posts the logout. Whatever the answer, page data cached for the signed-out profile is dropped.
 */
class LogoutTask extends JsonRequestTask {
    final BaseMainFragment owner;

    LogoutTask(BaseMainFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        // No answer (null) and any status but 200 are only logged. The cache below is cleared
        // either way.
        if (response == null || response.optInt("response") != 200) {
            AppLog.error("Logout was not confirmed by the server");
        }
        owner.clearCachedData();
    }
}
