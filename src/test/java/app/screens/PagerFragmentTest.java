/*
 * Opens the Days and Groups pages from the menu and checks the lists their pagers show, the
 * sub-header naming the page and the current child, and what tapping a row opens. list() moves the
 * pager to a position and finds that page's ListView by its position tag. tapSpacerThenFirstRow()
 * expects the spacer to open nothing and the first real row to push exactly one page, then returns
 * that page's title.
 */
package app.screens;

import static app.AppHarness.open;
import static app.AppHarness.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.data.SessionState;
import app.pager.TablePagerAdapter;
import app.ui.AlertHostFragment;
import app.ui.EvieFragment;

/** The session pager pages: Days (layout 530) and Groups (528; Calendar, 603, extends it). */
@RunWith(RobolectricTestRunner.class)
public class PagerFragmentTest {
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

    /** The list of the pager's page at the position, with the rows the user sees. */
    static ListView list(PagerFragment page, int position) {
        // Idling after the move lets the page at that position be built before it is looked up by
        // its tag; findViewWithTag returns null when no view carries the tag.
        page.pager.setCurrentItem(position);
        AppHarness.idle();
        return page.pager.findViewWithTag(position);
    }

    /** Taps the spacer (nothing opens), then the first row: the title of the page it opens. */
    String tapSpacerThenFirstRow(ListView list) throws Exception {
        FragmentManager fm = host.getSupportFragmentManager();
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHarness.idle();
        // The spacer at position 0 leaves the stack at one entry, the pager page itself.
        assertEquals(1, fm.getBackStackEntryCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppHarness.await(() -> fm.getBackStackEntryCount() == 2);
        // The last fragment in the manager's list is the newly pushed page; its title is what the
        // tests compare.
        return ((EvieFragment) fm.getFragments().get(fm.getFragments().size() - 1)).titleView.getText().toString();
    }

    @Test
    public void pagerShowsAListPerChildUnderOneHeaderAndRowsOpenTheirItems() throws Exception {
        PagerFragment page = open(host, "Days");
        // Each session gives two texts, its title and then its time and place.
        assertEquals(asList("Opening keynote", "09:00 Main hall", "Strength floor tour", "10:30 Hall B", "Cardio trends", "13:00 Room 4"),
                texts(list(page, 0)));
        assertEquals(asList("Days", "Program"), texts(page.subHeaderLayout));
        ListView news = list(page, 1);
        assertEquals(asList("Welcome", "Before you go"), texts(news));
        assertEquals(asList("Days", "News"), texts(page.subHeaderLayout));
        assertEquals("Welcome", tapSpacerThenFirstRow(news));
    }

    @Test
    public void groupPageListsTheChildrenOfEachParent() throws Exception {
        GroupFragment groups = open(host, "Groups");
        assertEquals(asList("Booth 12: Row Fitness", "Stand of a rowing maker"), texts(list(groups, 0)));
        // The second parent has no children, so its list shows no texts.
        assertEquals(asList(), texts(list(groups, 1)));
        assertEquals(asList("Groups", "Speakers"), texts(groups.subHeaderLayout));
        assertEquals("Booth 12: Row Fitness", tapSpacerThenFirstRow(list(groups, 0)));

        // once states are given, the selected rows are marked
        host.onBackPressed();
        // Session 1 is marked as selected; setting the adapter again makes the pager rebuild its
        // pages, so the new check mark appears after that row's texts.
        HashMap<Integer, SessionState> states = new HashMap<>();
        states.put(1, new SessionState(true));
        TablePagerAdapter adapter = (TablePagerAdapter) groups.pager.getAdapter();
        adapter.setCachedDetails(states);
        groups.pager.setAdapter(adapter);
        assertEquals(asList("Booth 12: Row Fitness", "Stand of a rowing maker", "\u2713"), texts(list(groups, 0)));
    }
}
