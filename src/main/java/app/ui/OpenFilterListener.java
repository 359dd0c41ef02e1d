/*
 * Opens the filter picker page: a FilterSelectFragment set up with template 220 and the current
 * fragment, one navigation level deeper, pushed through the activity, which must be a
 * MainNavigator.
 */
package app.ui;

import android.view.View;

import app.pager.TemplateNavigator;
import app.pages.FilterSelectFragment;
import app.util.MainNavigator;

class OpenFilterListener implements View.OnClickListener {

    final EvieFragment fragment;

    OpenFilterListener(EvieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EvieFragment filterPicker = new FilterSelectFragment();
        filterPicker.setTemplate(TemplateNavigator.loadTemplate(fragment.requireContext(), 220), 1, fragment);
        filterPicker.setNavigationLevel(fragment.navigationLevel + 1);
        ((MainNavigator) fragment.getActivity()).push(filterPicker, fragment.navigationLevel, true);
    }

}
