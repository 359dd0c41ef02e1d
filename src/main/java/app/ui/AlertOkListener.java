/*
 * Handles the OK button on the new-alert dialog. It records a breadcrumb, and when the host's
 * dialog exists it dismisses it and passes action 45 with value 1 to the host.
 */
package app.ui;

import android.view.View;

class AlertOkListener implements View.OnClickListener {

    final AlertHostFragment host;

    AlertOkListener(AlertHostFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process new alert 'OK' button clicked. ");

        if (host.alertDialog != null) {
            host.alertDialog.dismiss();
            host.handleAction(45, 1);
        }
    }

}
