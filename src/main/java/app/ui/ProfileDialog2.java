/*
 * An input dialog whose entered text goes straight to the host activity's onInputEntered, together
 * with this dialog's context; numericOnly is passed through to InputDialog.
 */
package app.ui;

import android.content.Context;

import widget.InputDialog;

class ProfileDialog2 extends InputDialog {
    final AlertHostFragment owner;

    ProfileDialog2(AlertHostFragment owner, Context context, boolean numericOnly) {
        super(context, numericOnly);
        this.owner = owner;
    }

    @Override
    public void onInput(InputDialog dialog, String input) {
        owner.onInputEntered(getContext(), input);
    }
}
