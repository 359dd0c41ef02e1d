/*
 * Tests ActionClickListener on a page opened from the menu. Each listener takes the page, an
 * action type and a payload string, and onClick runs the action. The helpers imported from
 * TemplateNavigatorTest tap a menu entry, read the top fragment, describe the last started
 * activity and the navigation stack. For that reason, setUp must store the host in
 * TemplateNavigatorTest.host.
 */
package app.pager;

import static app.pager.TemplateNavigatorTest.started;
import static app.pager.TemplateNavigatorTest.tap;
import static app.pager.TemplateNavigatorTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.pages.TextFragment;
import app.ui.EvieFragment;

/** The action buttons of a page (template actions: a type and an item field as the payload). */
@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
        // The imported helpers read this static field, so it is set before any tap.
        TemplateNavigatorTest.host = AppHarness.start(null);
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void actionTypesRunTheirLinksAndBadPayloadsToast() {
        // The page opened here has a Website button whose link starts a VIEW intent.
        tap(100, 1);
        EvieFragment page = (EvieFragment) top();
        AppHarness.find(page.getView(), "Website").performClick();
        assertEquals("VIEW https://example.org/exhibitors", started());
        // Each third entry is a regex matched against started(). For example, type 7 with "07 5555
        // 0100,12" dials the number with its spaces and comma encoded as %20 and %2C. Type 9 with
        // "2,..." opens the sessions URL on the local server for session 2 and language en.
        String[][] actions = {
                {"2", "https://example.org/live", "CorePageFullscreenWebviewActivity https://example.org/live"},
                {"4", "https://example.org/shop", "chooser VIEW https://example.org/shop"},
                {"5", "slide1.png", "CorePageFullscreenWebviewActivity file:.*/slide1.png"},
                {"6", "-27.47,153.02", "VIEW geo:-27.47,153.02\\?q=-27.47,153.02\\(\\)"},
                {"7", "07 5555 0100,12", "DIAL tel:07%205555%200100%2C12"},
                {"8", "Keynote,1652313600000,1652317200000,Hall A", "INSERT content://com.android.calendar/events"},
                {"9", "2,Strength floor tour", "CorePageFullscreenWebviewActivity http://127.0.0.1:\\d+/sessions/2\\?lang=en"},
                {"11", "https://example.org/a,Page A", "CorePageFullscreenWebviewActivity https://example.org/a"}};
        for (String[] action : actions) {
            // The click is run with a null view, which these listeners accept, so no button has to
            // be built.
            new ActionClickListener(page, Integer.parseInt(action[0]), action[1]).onClick(null);
            String shown = started();
            assertTrue(action[0] + ": " + shown, shown.matches(action[2]));
        }
        // 3 opens the module above this page
        new ActionClickListener(page, 3, "500,1").onClick(null);
        AppHarness.idle();
        assertEquals(TextFragment.class, top().getClass());
        // Type 3 with "500,1" opens a TextFragment at navigation level 1002, with 1001 below it on
        // the stack.
        assertEquals(1002, ((EvieFragment) top()).navigationLevel);
        assertEquals("1001,1002", TemplateNavigatorTest.stack());
        // The bad payloads include a missing part, a non-numeric part, a single coordinate, a
        // number without its comma part, too few calendar fields and the type 10. Each must show
        // the same failure toast, and the toast is reset first so a missing toast is not masked by
        // an earlier one.
        for (Object[] bad : new Object[][]{{3, "500"}, {3, "x,1"}, {6, "1"}, {7, "5555"}, {8, "a,b"}, {9, "x,y"}, {10, "a"}}) {
            ShadowToast.reset();
            new ActionClickListener(page, (Integer) bad[0], (String) bad[1]).onClick(null);
            assertEquals(bad[0] + "," + bad[1], "This action could not be completed.", ShadowToast.getTextOfLatestToast());
        }
    }
}
