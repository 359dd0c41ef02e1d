/*
 * The OK button handler for the session reminder dialog. It leaves a crash-reporting breadcrumb,
 * dismisses the dialog and passes the stored request and result codes to the host activity's
 * onReminderConfirmed.
 */
package app.ui;

import android.view.View;

import widget.AppDialog;

class SessionReminderOkListener implements View.OnClickListener {
    final AlertHostFragment owner;
    final int requestCode;
    final int resultCode;
    final AppDialog dialog;

    SessionReminderOkListener(AlertHostFragment owner, AppDialog dialog, int requestCode, int resultCode) {
        this.owner = owner;
        this.dialog = dialog;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public void onClick(View view) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Session Reminder'OK' button clicked. ");
        dialog.dismiss();
        owner.onReminderConfirmed(requestCode, resultCode);
    }
}
