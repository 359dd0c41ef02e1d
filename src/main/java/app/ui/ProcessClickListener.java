/*
 * Click listener that opens the owner's filter dialog whenever its view is clicked.
 */
package app.ui;

import android.view.View;

class ProcessClickListener implements View.OnClickListener {
    final FilterListFragment owner;
    ProcessClickListener(FilterListFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.showFilterDialog();
    }
}
