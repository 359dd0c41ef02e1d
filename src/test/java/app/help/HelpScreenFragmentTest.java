/*
 * Checks the help pages a project shows on its first launch. setUp empties the expo project's
 * help-shown setting, and each test reads the texts of the top fragment. Back steps from one page
 * to the next and, after the last, leaves the menu, which a later start then shows directly. The
 * second test replaces the terms and help data to see how title placeholders are filled.
 */
package app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lifefitness.lfdist2022.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.AppHarness;
import app.menu.MenuFragment;
import app.ui.AlertHostFragment;
import app.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenFragmentTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
        // An empty value counts as not yet shown, so the first start below lands on the help pages
        // rather than the menu.
        AppSettings.putString(AppHarness.context(), "KEY_HELP_SHOWN_expo", "");
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void aProjectsFirstLaunchShowsItsHelpPagesWithTermsInPlace() {
        AlertHostFragment host = AppHarness.start(null);
        View page = AppHarness.top(host).getView();
        assertEquals(List.of("Welcome", "Find sessions, exhibitors and maps in the menu."), AppHarness.texts(page));
        assertEquals(0xFF333333, ((TextView) page.findViewById(R.id.body_text)).getCurrentTextColor());
        // The secondary colour mark is found by a tag string from resources, not by an id.
        View mark = page.findViewWithTag(host.getString(R.string.help_screen_secondary_color_tag));
        assertEquals(0xFFF5A623, ((ColorDrawable) mark.getBackground()).getColor());
        assertNotNull(((ImageView) page.findViewById(R.id.image_view)).getDrawable());
        host.onBackPressed();
        AppHarness.idle();
        assertEquals(List.of("Stay up to date", "Pull down on a page to refresh it."), AppHarness.texts(AppHarness.top(host).getView()));
        host.onBackPressed();
        AppHarness.idle();
        assertTrue(AppHarness.top(host) instanceof MenuFragment);
        // A second start opens the menu at once, so paging through the help once records it as
        // shown.
        assertTrue(AppHarness.top(AppHarness.start(null)) instanceof MenuFragment);
    }

    @Test
    public void placeholdersOtherThanTermsGoAndTermsKeepTheirSigns() throws Exception {
        AppHarness.putData("terms", new JSONObject().put("5", "Save $20 \\ today"));
        // Traced: "{{T-5}}" becomes term 5, "Save $20 \ today", with the dollar sign and backslash
        // kept. "{{X-5}}" and "{{T}}" are dropped and "!" stays, giving "Save $20 \ today!".
        AppHarness.putData("help", new JSONArray().put(new JSONObject().put("title", "{{T-5}}{{X-5}}{{T}}!")));
        AlertHostFragment host = AppHarness.start(null);
        assertEquals(List.of("Save $20 \\ today!"), AppHarness.texts(AppHarness.top(host).getView()));
    }
}
