/*
 * Sync request for BaseMainFragment; a non-null response is applied, stamps lastSyncTime to
 * restart the 60-second throttle and clears cached data.
 */
package app.ui;

import java.util.Date;

import org.json.JSONObject;

import app.net.JsonRequestTask;

class ProfileFetchTask extends JsonRequestTask {

    final BaseMainFragment owner;

    ProfileFetchTask(BaseMainFragment owner, String apiUrl) {
        super(apiUrl);
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            owner.applyServerResponse(response);

            owner.lastSyncTime = new Date();

            owner.clearCachedData();
        }
    }

}
