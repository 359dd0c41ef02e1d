package util;

import android.content.Intent;
import android.provider.CalendarContract;

import androidx.fragment.app.FragmentActivity;

public class ShareLauncher {

    /** Opens the calendar app on a new event with the given title and start time (epoch ms). */
    public static void addCalendarEvent(FragmentActivity activity, String title, long beginTime) {
        // ACTION_INSERT opens the calendar's editor prefilled, and nothing is saved until the user
        // confirms there. Only the title and start time go in, with no end time.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
        activity.startActivity(intent);
    }
}
