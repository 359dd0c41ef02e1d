package app.ui;

import android.Manifest;
import android.content.DialogInterface;

/**
 * Positive button of the calendar rationale dialog.
 */
class PermissionDialogOkListener implements DialogInterface.OnClickListener {
    final CalendarPermissionClickListener owner;

    PermissionDialogOkListener(CalendarPermissionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // User said OK, so request the permission again to display the default dialog.
        String[] permissions = {Manifest.permission.WRITE_CALENDAR};
        // Request code 16 must match the one used by CalendarPermissionClickListener so the result
        // is handled in one place.
        owner.fragment.requestPermissions(permissions, 16);
    }
}
