/*
 * Handles the reply to a page request. Status 200 opens the requested page with the stored
 * template, module, parameters and stack id, and 400 starts a login prompt. A null reply, or a
 * missing or non-integer status, shows the generic error dialog, and any other status does
 * nothing.
 */
package app.pager;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.util.Localizer;

import app.net.JsonRequestTask;

class ResponseCallback extends JsonRequestTask {

    final PageRequest request;

    @Override
    public void onResponse(JSONObject result) {
        if (result == null) {
            request.navigator.showDialog(
                    Localizer.get(request.context).getString(AppLog.ERROR_TITLE),
                    Localizer.get(request.context).getString(AppLog.GENERIC_ERROR_MESSAGE));
            return;
        }

        try {
            int response = result.getInt("response");
            if (response == 200) {
                TemplateNavigator.openPage(request.context, request.navigator, request.templateId, request.moduleId, request.param, request.params, request.stackId);
            } else if (response == 400) {
                // The prompt gets this callback and the request's context.
                new LoginPrompt(this, request.context);
            }
        } catch (JSONException e) {
            request.navigator.showDialog(
                    Localizer.get(request.context).getString(AppLog.ERROR_TITLE),
                    Localizer.get(request.context).getString(AppLog.GENERIC_ERROR_MESSAGE));
        }
    }

    ResponseCallback(PageRequest request, String url) {
        super(url);
        this.request = request;
    }
}
