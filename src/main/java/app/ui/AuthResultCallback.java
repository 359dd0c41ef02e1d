/*
 * Receives an accept-or-decline result for BaseMainFragment. It logs the outcome, and only on a
 * decline has the owner reset the session, which logs out and blanks the stored token.
 */
package app.ui;

import android.content.Context;

import app.util.AppLog;
import app.widget.ResultCallback;

class AuthResultCallback extends ResultCallback {

    final BaseMainFragment owner;

    AuthResultCallback(BaseMainFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onResult(boolean success) {
        AppLog.debug(success ? "Success!" : "Declined!");

        if (!success) {
            owner.resetSession();
        }
    }

}
