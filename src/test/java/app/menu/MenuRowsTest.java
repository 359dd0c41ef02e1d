/*
 * Checks how the list menu builds its rows from the project's data. rows takes every other child
 * of the scroll holder, skipping the dividers. title and iconResource read a row's text and the
 * drawable resource its icon bitmap came from. The second test edits the loaded Localizer data and
 * settings, writes them back with install, and starts a new host to see the build type and menu
 * type take effect.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lifefitness.lfdist2022.R;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.data.ListItem;
import app.ui.AlertHostFragment;
import app.util.AppSettings;
import app.util.Localizer;

@RunWith(RobolectricTestRunner.class)
public class MenuRowsTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    /** The menu's rows (the views between the dividers). */
    static List<View> rows(AlertHostFragment host) {
        ViewGroup holder = host.findViewById(R.id.pm_scroll_holder);
        List<View> rows = new ArrayList<>();
        // Rows sit at even indexes with a divider after each; for example, a holder with 5
        // children gives rows 0, 2 and 4.
        for (int i = 0; i < holder.getChildCount(); i += 2) {
            rows.add(holder.getChildAt(i));
        }
        return rows;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.menu_text)).getText().toString();
    }

    static int iconResource(View row) {
        ImageView icon = row.findViewById(R.id.menu_icon);
        // Robolectric records the resource id a bitmap was decoded from, so icons are compared by
        // resource rather than by pixels.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void theListMenuHasAnIconRowPerFilterAfterTheExitRowOfBuildType2() {
        List<View> rows = rows(AppHarness.start(null));
        int menuRows = Localizer.readData(AppHarness.context()).optJSONArray("menu").length();
        // There is one row more than the "menu" array: the "All events" exit row at the top, with
        // type 9.
        assertEquals(menuRows + 1, rows.size());
        assertEquals("All events", title(rows.get(0)));
        assertEquals(9, ((ListItem) rows.get(0).getTag()).getType());
        assertEquals("Exhibitors", title(rows.get(1)));
        // Exhibitors names its own icon, so it is not the default.
        assertNotEquals(R.drawable.mi_default, iconResource(rows.get(1)));
        // An empty icon name gives the default icon, untinted (no colour 23).
        assertEquals("Venue", title(rows.get(3)));
        assertEquals(R.drawable.mi_default, iconResource(rows.get(3)));
        // A [t, m, t2, m2] row shows (t, m) and opens (t2, m2).
        View alerts = rows.get(42);
        // The row's tag holds type 524, the template it opens, not the one it shows.
        assertEquals("Alerts", title(alerts));
        assertEquals(524, ((ListItem) alerts.getTag()).getType());
    }

    @Test
    public void menuTypesAndBuildTypesOfTheProjectShapeTheMenu() throws Exception {
        Localizer l = Localizer.get(AppHarness.context());
        // Setting field "24" to "2" on item (3, 1), together with build type 1, makes the first
        // row a centred text row with no icon and hides the change event button.
        l.getItem(3, 1).getJSONObject("f").put("24", "2");
        l.settings.put("KEY_BUILD_TYPE", 1);
        install(l.data);
        AlertHostFragment host = AppHarness.start(null);
        View first = rows(host).get(0);
        assertEquals("Exhibitors", title(first));
        assertNull(first.findViewById(R.id.menu_icon));
        assertEquals(Gravity.CENTER_HORIZONTAL, ((TextView) first).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.GONE, host.findViewById(R.id.pm_settings_change).getVisibility());

        // Setting field "24" back to "1" and using build type 2 with an exit term puts a "Leave"
        // row first, aligned to the start, and shows the change event button again.
        l.getItem(3, 1).getJSONObject("f").put("24", "1");
        l.settings.put("KEY_BUILD_TYPE", 2).put("KEY_BUILD_EXIT_TERM", "Leave");
        install(l.data);
        host = AppHarness.start(null);
        first = rows(host).get(0);
        assertEquals("Leave", title(first));
        assertEquals(Gravity.START, ((TextView) first).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.VISIBLE, host.findViewById(R.id.pm_settings_change).getVisibility());
    }

    static void install(JSONObject data) throws Exception {
        // Overwrites the project's content.json with the edited data so a host started afterwards
        // sees the edits.
        Files.write(AppSettings.getDataFile(AppHarness.context(), "content.json").toPath(), data.toString().getBytes("UTF-8"));
    }
}
