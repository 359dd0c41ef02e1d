/*
 * Each setter here just forwards to AlertDialog.Builder but returns nothing, so calls cannot be
 * chained; the dialog comes from the inherited create or show.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog: title, message, a positive and an alternate (negative) button.
 */
public class ConfirmDialogBuilder extends AlertDialog.Builder {

    public ConfirmDialogBuilder(Context context) {
        super(context);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    /**
     * With a null listener, a tap only dismisses the dialog.
     */
    public void setPositiveAction(String label, DialogInterface.OnClickListener listener) {
        setPositiveButton(label, listener);
    }

    public void setNegativeAction(String label, DialogInterface.OnClickListener listener) {
        setNegativeButton(label, listener);
    }
}
