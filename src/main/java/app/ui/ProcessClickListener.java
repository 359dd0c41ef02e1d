package app.ui;

import android.view.View;

/**
 * Any click opens the owner's filter dialog.
 */
class ProcessClickListener implements View.OnClickListener {
    final FilterListFragment owner;
    ProcessClickListener(FilterListFragment paramFilterListFragment) {
        this.owner = paramFilterListFragment;
    }
    @Override
    public void onClick(View paramView) {
        owner.showFilterDialog();
    }
}
