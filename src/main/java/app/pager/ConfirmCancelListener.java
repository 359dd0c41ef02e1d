package app.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.ConfirmDialogBuilder;
import app.util.LinkOpener;
import app.util.Localizer;

/**
 * Alternate button of the confirm dialog of a mapped action: opens the action's link, or without
 * one the module's document (field 44), which is exported when it is not on the device.
 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final ConfirmDialogBuilder builder;
    final String link;
    final Context context;
    final int moduleId;

    ConfirmCancelListener(ConfirmDialogBuilder builder, String link, Context context, int moduleId) {
        this.builder = builder;
        this.link = link;
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-empty link wins over the document.
        if (!TextUtils.isEmpty(link)) {
            LinkOpener.openUrl(context, link);
            return;
        }
        // Field 44 of the module's template 10 item names the document file.
        String file = Localizer.get(context).getField(10, moduleId, 44);
        if (TemplateNavigator.isFileAvailable(context, file)) {
            // The context must be a FragmentActivity; the cast throws otherwise.
            LinkOpener.openFile((FragmentActivity) context, file);
        } else {
            // Not on the device: the API is asked to export it instead.
            TemplateNavigator.exportDocument(context, moduleId);
        }
    }
}
