/*
 * Closes the settings bar before asking the owner to restart the app.
 */
package app.menu;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MenuFragment owner;

    @Override
    public void onClick(View v) {
        owner.toggleSettingsBar();
        owner.restartApp();
    }

    RefreshClickListener(MenuFragment owner) {
        this.owner = owner;
    }
}
