/*
 * Click handler that opens or closes the owning menu's settings bar through toggleSettingsBar.
 */
package app.menu;

import android.view.View;

class CloseSettingsBarListener implements View.OnClickListener {
    final MenuFragment owner;

    CloseSettingsBarListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleSettingsBar();
    }
}
