package app.pager;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.PluginData;
import app.util.ApiUrls;
import app.util.AppLog;
import app.util.Localizer;
import app.util.MainNavigator;

/**
 * A page open that waits for an access check: the arguments TemplateNavigator.openPage takes.
 */
class PageRequest {
    final Context context;
    final MainNavigator navigator;
    final int templateId;
    final int moduleId;
    final Object param;
    /**
     * The PluginData handed on to TemplateNavigator.openPage.
     */
    final PluginData params;
    final int stackId;

    PageRequest(Context context, MainNavigator navigator, int templateId, int moduleId, Object param, PluginData params, int stackId) {
        this.context = context;
        this.navigator = navigator;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.param = param;
        this.params = params;
        this.stackId = stackId;
    }

    /** Asks the API whether the user may open the page; ResponseCallback acts on the answer. */
    void send() {
        // The body starts from Localizer.buildRequest and adds the page's ids.
        JSONObject body = Localizer.buildRequest(context);
        try {
            body.put("templateId", templateId);
            body.put("moduleId", moduleId);
        } catch (JSONException e) {
            // The failure is logged and the request still goes out.
            AppLog.error(e.getMessage());
        }
        // Each send starts a new task, so the same request can be sent again after sign-in.
        new ResponseCallback(this, ApiUrls.getAccessUrl()).execute(body);
    }
}
