/*
 * Dialog button handler that shows a short toast saying calendar access is unavailable, using the
 * activity and resources of the owner's fragment; the button pressed is not checked.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lifefitness.lfdist2022.R;

class CalendarPermissionListener implements DialogInterface.OnClickListener {

    final CalendarPermissionClickListener owner;

    CalendarPermissionListener(CalendarPermissionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(owner.fragment.getActivity(), owner.fragment.getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
    }

}
