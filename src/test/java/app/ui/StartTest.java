/*
 * Robolectric tests of what AppHarness.start opens for the "expo" project. They check which menu
 * the host carries, which page is on top when the project fields 131 and 132 name a pending page,
 * and the tablet layout with pages beside the menu. Each test starts its hosts itself after setUp,
 * so it can change stored values between starts.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppHarness;
import app.menu.InteractiveMenuFragment;
import app.menu.MenuFragment;
import app.pages.ArticleFragment;
import app.util.AppSettings;
import au.com.entegy.evie.TabletUI.TabletRootView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void loaderOpensTheHostWithTheMenuTheProjectSays() {
        AlertHostFragment host = AppHarness.start(null);
        assertEquals(AlertHostFragment.class, host.getClass());
        assertTrue(host.menu instanceof MenuFragment);
        assertTrue(AppHarness.texts(host.menu.getView()).contains("Program"));
        // Once the "live" project is installed with its help key set, the next start carries an
        // InteractiveMenuFragment.
        AppSettings.installProject(host, "live");
        AppSettings.putString(host, "KEY_HELP_SHOWN_live", "1");
        assertTrue(AppHarness.<AlertHostFragment>start(null).menu instanceof InteractiveMenuFragment);
    }

    @Test
    public void theStartOpensThePendingPageOfTheProjectsFields131And132() throws Exception {
        AlertHostFragment plain = AppHarness.start(null);
        // Without fields 131 and 132, the menu itself is the top fragment.
        assertSame(plain.menu, AppHarness.top(plain));
        AppHarness.setValue(6, 1, "131", "502");
        AppHarness.setValue(6, 1, "132", "1");
        AlertHostFragment host = AppHarness.start(null);
        assertEquals(ArticleFragment.class, AppHarness.top(host).getClass());
        // Clearing the filter_status preferences changes the page the same fields open. The next
        // start puts a page of item type 216 on top instead of an ArticleFragment.
        host.getSharedPreferences("filter_status", 0).edit().clear().commit();
        host = AppHarness.start(null);
        assertEquals(216, ((EvieFragment) AppHarness.top(host)).getItemType());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp")
    public void aTabletOpensPagesBesideTheMenu() throws Exception {
        // The sw720dp qualifiers give a tablet configuration, in which the host is a
        // TabletRootView.
        AlertHostFragment host = AppHarness.start(null);
        assertTrue(host instanceof TabletRootView);
        View pages = host.findViewById(AlertHostFragment.PAGES_ID);
        AppHarness.tap(host.menu.getView(), "Program");
        AppHarness.await(() -> AppHarness.top(host) instanceof EvieFragment);
        assertTrue(host.menu.isVisible());
        assertTrue(pages.getLeft() > 0);
        // The pages container begins at the menu's right edge, so both stay visible side by side.
        // It also stays visible after going back.
        assertEquals(host.findViewById(AlertHostFragment.MENU_ID).getRight(), pages.getLeft());
        host.onBackPressed();
        AppHarness.idle();
        assertEquals(View.VISIBLE, pages.getVisibility());
    }
}
