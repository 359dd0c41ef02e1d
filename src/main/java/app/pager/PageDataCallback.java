/*
 * Receives the profile request's JSON reply and drops it if the fragment has no activity;
 * otherwise it hides the progress indicator and hands the reply to ProfileFragment.
 */
package app.pager;

import org.json.JSONObject;

import app.net.JsonRequestTask;

class PageDataCallback extends JsonRequestTask {

    final ProfileFragment parent;

    @Override
    public void onResponse(JSONObject response) {
        if (parent.getActivity() == null) {
            return;
        }

        parent.hideProgress();
        parent.handleProfileResponse(response);
    }

    PageDataCallback(ProfileFragment parent, String url) {
        super(url);
        this.parent = parent;
    }}
