/*
 * Asks the owner's main host to navigate to the project selection screen.
 */
package app.menu;

import android.view.View;

class SelectProjectListener implements View.OnClickListener {
    final MenuFragment owner;

    SelectProjectListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getMainHost().navigateTo("KEY_SELECT_PROJECT");
    }
}
