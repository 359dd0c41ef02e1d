/*
 * Click handler that asks the owner's main host to show the language picker.
 */
package app.menu;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final MenuFragment owner;

    LanguageClickListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getMainHost().showLanguagePicker();
    }
}
