/*
 * Turns the outcome of loading a module's sessions into navigation. Success builds a PageRequest
 * that is sent for an access check or opens the page directly, and a locked module shows the
 * unavailable dialog. An error naming another module restarts openModule for that one, while any
 * other error or an empty load shows the page error toast. The fields carry openModule's arguments
 * unchanged so every path can repeat them.
 */
package app.pager;

import android.content.Context;
import android.widget.Toast;

import app.data.FilterRepository;
import app.data.ListItem;
import app.data.PluginData;
import app.util.AppLog;
import app.util.Localizer;
import app.util.MainNavigator;

/**
 * Finishes TemplateNavigator.openModule once the module's sessions are loaded: opens its page,
 * after an access check for modules flagged ACCESS_FLAG. Limits naming another module open that
 * one instead, one level deeper.
 */
class ModuleOpenListener implements SessionLoaderListener {
    /** Item flag of modules whose page opens only when the API grants the user access. */
    static final int ACCESS_FLAG = 16;

    final Context context;
    final MainNavigator navigator;
    final int templateId;
    final int moduleId;
    final Object param;
    final PluginData pluginData;
    final int stackId;
    /**
     * Each redirect in onError passes depth + 1 back to openModule, so this counts the redirects
     * that led here.
     */
    final int depth;

    ModuleOpenListener(Context context, MainNavigator navigator, int templateId, int moduleId, Object param, PluginData pluginData, int stackId, int depth) {
        this.context = context;
        this.navigator = navigator;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.param = param;
        this.pluginData = pluginData;
        this.stackId = stackId;
        this.depth = depth;
    }

    @Override
    public void onSectionDone(int sectionId, int itemId) {
        // The section and item ids are not used; a finished section opens the module this listener
        // was built for.
        onDone();
    }

    @Override
    public void onDone() {
        // The request is built on both paths but sent only when the flag is set; otherwise
        // openPage gets the same arguments at once.
        PageRequest request = new PageRequest(context, navigator, templateId, moduleId, param, pluginData, stackId);
        if (FilterRepository.hasItemFlag(context, new ListItem(moduleId, templateId), ACCESS_FLAG)) {
            request.send();
        } else {
            TemplateNavigator.openPage(context, navigator, templateId, moduleId, param, pluginData, stackId);
        }
    }

    @Override
    public void onLocked() {
        Localizer localizer = Localizer.get(context);
        navigator.showDialog(localizer.getText(AppLog.unavailableTitleTerm), localizer.getText(AppLog.unavailableMessageTerm));
    }

    @Override
    public void onError(int sectionId, int itemId) {
        // A section id of 0 names no other module, so there is nothing to redirect to.
        if (sectionId != 0) {
            TemplateNavigator.openModule(context, navigator, sectionId, itemId, param, pluginData, stackId, depth + 1);
        } else {
            onEmpty();
        }
    }

    @Override
    public void onEmpty() {
        Toast.makeText(context, Localizer.get(context).getText(AppLog.TEXT_PAGE_ERROR), Toast.LENGTH_LONG).show();
    }
}
