/*
 * Clicking the view this listener is attached to closes the technical report dialog through
 * closeDialog.
 */
package app.menu;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final TechnicalReportDialog dialog;

    CancelClickListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.closeDialog();
    }
}
