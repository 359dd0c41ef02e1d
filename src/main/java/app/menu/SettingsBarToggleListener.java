/*
 * Click handler that calls toggleSettingsBar on the owning menu fragment.
 */
package app.menu;

import android.view.View;

class SettingsBarToggleListener implements View.OnClickListener {
    final MenuFragment owner;

    SettingsBarToggleListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleSettingsBar();
    }
}
