/*
 * Opens the about screen when its view is clicked. The about fragment is set up with a default
 * navigator and handed to the owner's activity host, which passes 1000 on tablets and 0 otherwise.
 */
package app.menu;

import android.view.View;

import app.ui.EvieFragment;

import app.screens.AboutFragment;

import app.pager.TemplateNavigator;

class AboutClickListener implements View.OnClickListener {
    final MenuFragment owner;

    @Override
    public void onClick(View v) {
        EvieFragment frag = new AboutFragment();
        frag.setup(TemplateNavigator.createDefault(), 0, null);
        owner.getActivityHost().showFragment(frag, owner.getActivityHost().isTablet() ? 1000 : 0, true);
    }

    AboutClickListener(MenuFragment owner) {
        this.owner = owner;
    }
}
