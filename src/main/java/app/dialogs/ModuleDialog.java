package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import app.data.ListItem;
import app.util.Localizer;
import app.util.MainNavigator;

/**
 * A module shown as a dialog: its title (field 1) and text (field 2); a module with a link
 * (field 3) opens it on OK.
 */
public class ModuleDialog extends AlertDialog.Builder {

    public ModuleDialog(Context context, final MainNavigator navigator, ListItem item) {
        super(context);
        Localizer localizer = Localizer.get(context);
        setTitle(localizer.getField(item.getTemplateId(), item.getModuleId(), 1));
        setMessage(localizer.getField(item.getTemplateId(), item.getModuleId(), 2));
        // An empty link gives a single button. Otherwise the positive button opens the link and
        // the negative one only closes the dialog.
        final String link = localizer.getField(item.getTemplateId(), item.getModuleId(), 3);
        if (TextUtils.isEmpty(link)) {
            // A null listener only dismisses the dialog.
            setPositiveButton(localizer.getText(34), null);
        } else {
            setPositiveButton(localizer.getText(34), (dialog, which) -> navigator.openLink(link));
            setNegativeButton(localizer.getText(40), null);
        }
    }
}
