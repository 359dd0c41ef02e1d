/*
 * Clicking the view this listener is attached to hands the report to the dialog's submitReport.
 */
package app.menu;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final TechnicalReportDialog dialog;

    SubmitClickListener(TechnicalReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submitReport();
    }
}
