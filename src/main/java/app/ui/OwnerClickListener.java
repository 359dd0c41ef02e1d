/*
 * Click listener that forwards every click, with its view, to the owner's onButtonClick.
 */
package app.ui;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {
    final AlertHostFragment owner;
    OwnerClickListener(AlertHostFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.onButtonClick(view);
    }
}
