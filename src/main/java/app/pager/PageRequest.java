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
    final int pageId;
    final int sectionId;
    final Object payload;
    final PluginData params;
    /** The stack id to open from. */
    final int flags;

    PageRequest(Context context, MainNavigator navigator, int pageId, int sectionId, Object payload, PluginData params, int flags) {
        this.context = context;
        this.navigator = navigator;
        this.pageId = pageId;
        this.sectionId = sectionId;
        this.payload = payload;
        this.params = params;
        this.flags = flags;
    }

    /** Asks the API whether the user may open the page; ResponseCallback acts on the answer. */
    void send() {
        JSONObject body = Localizer.buildRequest(context);
        try {
            body.put("templateId", pageId);
            body.put("moduleId", sectionId);
        } catch (JSONException e) {
            AppLog.error(e.getMessage());
        }
        new ResponseCallback(this, ApiUrls.getAccessUrl()).execute(body);
    }
}
