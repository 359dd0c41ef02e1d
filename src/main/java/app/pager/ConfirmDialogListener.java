package app.pager;

import android.content.Context;
import android.content.DialogInterface;

import app.dialogs.ConfirmDialogBuilder;

/**
 * Positive button of the confirm dialog of a mapped action: asks for the email the module's
 * document is sent to.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialogBuilder builder;
    final Context context;
    final int moduleId;

    ConfirmDialogListener(ConfirmDialogBuilder builder, Context context, int moduleId) {
        this.builder = builder;
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is not checked; the export starts only after the email dialog.
        TemplateNavigator.showEmailDialog(context, moduleId);
    }
}
