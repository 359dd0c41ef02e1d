/*
 * A request task that forwards whatever JSON reply it gets, null included, unchanged to the
 * fragment's handleJsonResponse, leaving all parsing to the fragment.
 */
package app.ui;

import org.json.JSONObject;

import app.net.JsonRequestTask;

class ProfileJsonCallback extends JsonRequestTask {
    final BaseContentFragment fragment;

    ProfileJsonCallback(BaseContentFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        fragment.handleJsonResponse(jsonObject);
    }
}
