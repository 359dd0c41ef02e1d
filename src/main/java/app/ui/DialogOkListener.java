/*
 * OK button handler that always leaves a Bugsnag breadcrumb; if the owner still holds a dialog, it
 * dismisses it and then resets the owner's message.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.bugsnag.android.Bugsnag;

class DialogOkListener implements View.OnClickListener {
    final AlertHostFragment owner;

    @Override
    public void onClick(View view) {
        Bugsnag.leaveBreadcrumb("Process new message 'OK' button clicked. ");
        Dialog dialog = owner.dialog;
        if (dialog != null) {
            dialog.dismiss();
            owner.resetMessage();
        }
    }

    DialogOkListener(AlertHostFragment owner) {
        this.owner = owner;
    }
}
