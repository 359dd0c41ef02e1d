/*
 * A confirmation dialog that asks again for a permission. Only a positive answer closes the host's
 * dialogs and re-requests the permission with the stored request code and once flag; a negative
 * answer does nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import app.widget.ConfirmDialog;

class PermissionResultCallback extends ConfirmDialog {
    final AlertHostFragment owner;
    final Activity activity;
    final String permission;
    final int requestCode;
    final boolean once;

    PermissionResultCallback(AlertHostFragment owner, Context context, Activity activity, String permission, int requestCode, boolean once) {
        super(context);
        this.owner = owner;
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
        this.once = once;
    }

    @Override
    protected void onResult(boolean answer) {
        if (answer) {
            // user agreed, so request the permission
            owner.closeDialogs();
            owner.requestPermission(activity, permission, requestCode, once);
        }
    }
}
