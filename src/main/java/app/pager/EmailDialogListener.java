package app.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util.UserSession;

/**
 * Send button of the email dialog: keeps the address as the user's email and has the module's
 * document exported (the request carries the user's email).
 */
class EmailDialogListener implements DialogInterface.OnClickListener {
    final Context context;
    final EditText input;
    final int moduleId;

    EmailDialogListener(Context context, EditText input, int moduleId) {
        this.context = context;
        this.input = input;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserSession session = UserSession.get(context);
        // Trimmed and stored as typed; an empty field is stored too.
        session.email = input.getText().toString().trim();
        // Saved before the export, so the request carries the new address.
        session.save(context);
        TemplateNavigator.exportDocument(context, moduleId);
    }
}
