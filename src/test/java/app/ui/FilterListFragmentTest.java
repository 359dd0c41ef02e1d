/*
 * Robolectric tests of FilterListFragment on the Photos list of the "expo" project. They cover the
 * search box, the category picker page, the category dialog and its label, which filter bars field
 * 105 shows, and the list divider for each style. Several tests change project values or rewrite
 * the page's "300.elf" data file before calling open, so the page is built from them. rows idles
 * the main looper before reading the list, so filtering has been applied first.
 */
package app.ui;

import static app.AppHarness.open;
import static app.AppHarness.tap;
import static app.AppHarness.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lifefitness.lfdist2022.R;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppHarness;
import app.util.AppSettings;
import app.util.Localizer;

/** The list page Photos (layout 300, field 105 = 3, filterEnabled): Exhibitors (category 1) and Venue (category 2). */
@RunWith(RobolectricTestRunner.class)
public class FilterListFragmentTest {
    /**
     * BOTH holds the row texts in display order, each item's title followed by its link. VENUE is
     * its last two entries, a subList view of BOTH showing the rows left when only Venue matches.
     */
    static final List<String> BOTH = asList("Exhibitors", "https://example.org/exhibitors", "Venue", "https://example.org/venue");
    static final List<String> VENUE = BOTH.subList(2, 4);
    AlertHostFragment host;

    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
        host = AppHarness.start(null);
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    static List<String> rows(FilterListFragment page) {
        // Idling first lets filter results posted to the main looper reach the list before its
        // texts are read.
        AppHarness.idle();
        return texts(page.listView);
    }

    @Test
    public void listsTheItemsAndSearchMatchesFields1And2And7IgnoringCase() throws Exception {
        FilterListFragment page = open(host, "Photos");
        assertEquals(BOTH, rows(page));
        EditText search = page.getView().findViewById(R.id.filter_search_text);
        // Upper-case "VENUE" still matches Venue, so the match ignores case. "org/exhib" matches
        // part of the Exhibitors link.
        search.setText("VENUE");
        assertEquals(VENUE, rows(page));
        search.setText("org/exhib");
        assertEquals(BOTH.subList(0, 2), rows(page));
        // "Convention" appears in neither of Venue's row texts yet still matches it, so the search
        // also reads a field the row does not show.
        search.setText("Convention");
        assertEquals(VENUE, rows(page));
        // No match empties the list and shows "No Search Results". Clearing the text restores both
        // rows and hides the message.
        search.setText("nothing like it");
        assertEquals(asList(), rows(page));
        assertTrue(texts(page.getView()).contains("No Search Results"));
        search.setText("");
        assertEquals(BOTH, rows(page));
        assertFalse(texts(page.getView()).contains("No Search Results"));

        // The position just past the header views is the first row, Exhibitors. Clicking it must
        // push its page as the second back-stack entry.
        page.listView.performItemClick(null, page.listView.getHeaderViewsCount(), 0);
        AppHarness.await(() -> host.getSupportFragmentManager().getBackStackEntryCount() == 2);
        assertEquals("Exhibitors", ((EvieFragment) host.getSupportFragmentManager().getFragments().get(1)).titleView.getText().toString());
    }

    @Test
    public void searchWorksWithoutTheProjectsParallaxHeader() throws Exception {
        // The KEY_PARALLAX_HEADER setting is turned off before the page is built, which changes
        // its header. The search must still filter the same way.
        Localizer.get(host).settings.put("KEY_PARALLAX_HEADER", false);
        FilterListFragment page = open(host, "Photos");
        ((EditText) page.getView().findViewById(R.id.filter_search_text)).setText("VENUE");
        assertEquals(VENUE, rows(page));
    }

    @Test
    public void theFilterEnabledListPicksItsCategoriesOnThePickerPage() throws Exception {
        FilterListFragment page = open(host, "Photos");
        tap(page.getView(), "All categories");
        FilterListFragment picker = (FilterListFragment) AppHarness.top(host);
        // The click lands on the second row of the picker page. After going back, the list shows
        // only Venue and the bar shows "Cardio".
        picker.listView.performItemClick(null, picker.listView.getHeaderViewsCount() + 1, 0);
        host.onBackPressed();
        assertEquals(VENUE, rows(page));
        assertTrue(texts(page.getView()).contains("Cardio"));
    }

    @Test
    public void field105ChoosesTheFilterBar() throws Exception {
        // Field 105 is set to 0 through 3 in turn. The search bar shows for odd values and the
        // categories bar for 2 and above, so 2 shows categories only and 3 shows both.
        for (int type = 0; type < 4; type++) {
            AppHarness.setValue(300, 1, "105", String.valueOf(type));
            FilterListFragment page = open(host, "Photos");
            assertEquals("search, type " + type, type % 2 == 1, shown(page.getView().findViewById(R.id.filter_search)));
            assertEquals("categories, type " + type, type >= 2, shown(page.getView().findViewById(R.id.filter_categories)));
            // Going back lets the next round open the page again with the new value.
            host.onBackPressed();
        }
    }

    static boolean shown(View view) {
        // A missing view counts as hidden, so a layout without the bar passes the cases that
        // expect false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoryDialogNarrowsTheListAndItsLabelJoinsNamesCutAt30() throws Exception {
        // The renamed category is 25 characters long. With Cardio also ticked, the label "Strength
        // and conditioning, Cardio" is 33 characters, so it is cut to its first 30 characters plus
        // an ellipsis.
        AppHarness.setValue(5, 1, "1", "Strength and conditioning");
        // categoryMode 3 in the rewritten data file gives the page the category dialog this test
        // uses.
        Files.write(AppSettings.getDataFile(host, "300.elf").toPath(), "{\"templateType\": 300, \"layoutType\": 300, \"categoryMode\": 3}".getBytes());
        FilterListFragment page = open(host, "Photos");
        tap(page.getView(), "All categories");
        // Cardio alone leaves Venue, and adding Strength brings back both rows. Unticking Strength
        // returns the list to Venue.
        pick("Cardio");
        assertEquals(VENUE, rows(page));
        tap(page.getView(), "Cardio");
        pick("Strength and conditioning");
        assertEquals(BOTH, rows(page));
        tap(page.getView(), "Strength and conditioning, Car\u2026");
        pick("Strength and conditioning");
        assertEquals(VENUE, rows(page));
    }

    /** Ticks or unticks the category in the open dialog and confirms. */
    static void pick(String name) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) AppHarness.find(dialog, name)).toggle();
        tap(dialog, "OK");
    }

    @Test
    public void dividersFollowTheListStyle() throws Exception {
        // Each row is {styleId, left inset in dp, right inset in dp}, and -1 means no divider is
        // expected. Style 199 expects 16 dp on both sides, while style 103 expects a null divider.
        // The insets are converted with dpToPx and compared with the divider's padding.
        for (int[] style : new int[][] {{100, 92, 0}, {199, 16, 16}, {400, 54, 0}, {103, -1, 0}}) {
            Files.write(AppSettings.getDataFile(host, "300.elf").toPath(), ("{\"templateType\": 300, \"layoutType\": 300, \"styleId\": " + style[0] + "}").getBytes());
            Drawable divider = ((FilterListFragment) open(host, "Photos")).listView.getDivider();
            if (style[1] < 0) {
                assertNull(divider);
            } else {
                Rect insets = new Rect();
                divider.getPadding(insets);
                assertEquals(new Rect(AppSettings.dpToPx(style[1], host), 0, AppSettings.dpToPx(style[2], host), 0), insets);
            }
            host.onBackPressed();
        }
    }
}
