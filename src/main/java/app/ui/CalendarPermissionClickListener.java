/*
 * Handles a tap that adds a shared item's event to the calendar. The dialog is closed first, then
 * WRITE_CALENDAR is checked. With the permission held, the event is written at once through
 * ShareLauncher. Without it, either a rationale dialog is shown, with its buttons wired to
 * PermissionDialogOkListener and CalendarPermissionListener, or the system prompt is requested
 * directly with request code 16. In that case the fragment's permission result handling continues
 * from there.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import com.lifefitness.lfdist2022.R;

import compat.PermissionUtil;
import model.ShareItem;
import util.ShareLauncher;
import widget.AppDialog;

class CalendarPermissionClickListener implements View.OnClickListener {
    final BaseContentFragment fragment;
    final AppDialog dialog;
    final ShareItem item;

    CalendarPermissionClickListener(BaseContentFragment fragment, AppDialog dialog, ShareItem item) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before any branch, so the share dialog is gone whether the event is added, the
        // rationale shows or the system prompt appears.
        dialog.dismiss();
        if (PermissionUtil.checkPermission(fragment.getActivity(), Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog is shown only when shouldShowRequestPermissionRationale is true. Otherwise the system prompt is
            // requested directly.
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_calendar)
                        .setPositiveButton(R.string.permission_yes, new PermissionDialogOkListener(this))
                        .setNegativeButton(R.string.permission_no, new CalendarPermissionListener(this));
                builder.create().show();
            } else {
                String[] permissions = {Manifest.permission.WRITE_CALENDAR};
                fragment.requestPermissions(permissions, 16);
            }
        } else {
            ShareLauncher.addCalendarEvent(fragment.getActivity(), item.getEventTitle(), item.getEventTime());
        }
    }
}
