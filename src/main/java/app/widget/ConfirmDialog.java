package app.widget;

import android.content.Context;

import widget.AppDialog;

/**
 * Asks a yes/no question; either button dismisses the dialog and reports the answer to onResult.
 */
public class ConfirmDialog extends AppDialog {

    public ConfirmDialog(Context context) {
        super(context);
        setPositiveButton(context.getString(android.R.string.ok), view -> answer(true));
        setNegativeButton(context.getString(android.R.string.cancel), view -> answer(false));
    }

    final void answer(boolean yes) {
        // The dialog is already dismissed when onResult runs.
        dismiss();
        onResult(yes);
    }

    /** The user's answer; subclasses act on it. */
    protected void onResult(boolean answer) {
    }
}
