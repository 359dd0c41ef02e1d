/*
 * Waits for the fragment back stack to change, then opens the stored template module with the
 * captured context, navigator, data and stack values, and unregisters itself so it fires once.
 */
package app.pager;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.util.MainNavigator;

import app.data.PluginData;

class DeferredAction implements FragmentManager.OnBackStackChangedListener {

    final Context context;
    final MainNavigator navigator;
    final int templateId;
    final int moduleId;
    final Object data;
    final PluginData params;
    final int stackId;
    final int depth;
    final FragmentManager fragmentManager;

    @Override
    public void onBackStackChanged() {
        TemplateNavigator.openModule(context, navigator, templateId, moduleId, data, params, stackId, depth);
        // Removed after the first change, so later back-stack changes do not reopen the module.
        fragmentManager.removeOnBackStackChangedListener(this);
    }

    DeferredAction(Context context, MainNavigator navigator, int templateId, int moduleId, Object data, PluginData params, int stackId, int depth, FragmentManager fragmentManager) {
        this.context = context;
        this.navigator = navigator;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.data = data;
        this.params = params;
        this.stackId = stackId;
        this.depth = depth;
        this.fragmentManager = fragmentManager;
    }
}
