package app.pager;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.util.MainNavigator;

import app.data.PluginData;

/**
 * Opens a module once the back stack next changes, then unregisters itself.
 */
class DeferredAction implements FragmentManager.OnBackStackChangedListener {

    final Context context;
    final MainNavigator navigator;
    final int firstValue;
    final int secondValue;
    final Object data;
    final PluginData params;
    final int thirdValue;
    final int fourthValue;
    final FragmentManager callback;

    @Override
    public void onBackStackChanged() {
        TemplateNavigator.openModule(context, navigator, firstValue, secondValue, data, params, thirdValue, fourthValue);
        // Removed after the first call so the module opens only once per registration.
        callback.removeOnBackStackChangedListener(this);
    }

    DeferredAction(Context context, MainNavigator navigator, int firstValue, int secondValue, Object data, PluginData params, int thirdValue, int fourthValue, FragmentManager callback) {
        this.context = context;
        this.navigator = navigator;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.data = data;
        this.params = params;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.callback = callback;
    }
}
