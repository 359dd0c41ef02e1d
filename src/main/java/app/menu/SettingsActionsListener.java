/*
 * Carries out the settings actions of the interactive menu. Refresh closes the dropdown menu, then
 * restarts the app. Changing event asks for confirmation, and only the positive button navigates
 * to project selection. The settings page opens through a request to the owner. The about screen
 * is set up with a default navigator and shown through the activity host with a value of 1.
 */
package app.menu;

import app.ui.EvieFragment;

import app.screens.AboutFragment;

import app.widget.ConfirmDialog;

import app.callbacks.SettingsActionsCallback;

import app.pager.TemplateNavigator;

class SettingsActionsListener implements SettingsActionsCallback {
    final InteractiveMenuFragment owner;

    SettingsActionsListener(InteractiveMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        // The dropdown is closed first, so it is not left open across the restart.
        owner.dropdownMenu.close();
        owner.restartApp();
     }

    @Override
    public void changeEvent() {

        ConfirmDialog dialog = new ConfirmDialog(owner.requireContext());
        dialog.setTitle(owner.settings.translate(28));
        dialog.setMessage("Changing events will require you to re-enter the event code of this event to access it again. Are you sure you want to change events?");

        // The dialog is dismissed before navigating. The negative button only dismisses it.
        dialog.setPositiveButton(owner.settings.translate(28), view -> {
            dialog.dismiss();
            owner.getMainHost().navigateTo("KEY_SELECT_PROJECT");
        });
        dialog.setNegativeButton(owner.settings.translate(40), view -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void openSettingsPage() {
        owner.sendRequest(46, 1);
    }

    @Override
    public void openAbout() {
        EvieFragment frag = new AboutFragment();
        frag.setup(TemplateNavigator.createDefault(), 0, null);
        owner.getActivityHost().showFragment(frag, 1, true);
    }
}
