package app.ui;

import android.view.View;

/**
 * Passes any click on to the owner's onButtonClick with the clicked view.
 */
class OwnerClickListener implements View.OnClickListener {
    final AlertHostFragment owner;
    OwnerClickListener(AlertHostFragment paramAlertHostFragment) {
        this.owner = paramAlertHostFragment;
    }
    @Override
    public void onClick(View paramView) {
        owner.onButtonClick(paramView);
    }
}
