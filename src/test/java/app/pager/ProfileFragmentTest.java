package app.pager;

import static app.AppHarness.open;
import static app.AppHarness.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiServer;
import app.AppHarness;
import app.ui.AlertHostFragment;
import app.ui.EvieFragment;
import app.util.AppSettings;

/** The profile page (My profile, layout 517): the signed-in user's page from the API. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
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

    @Test
    public void rendersThePageDataItsRowsOpenTheirItemsAndOfflineShowsTheLastOne() throws Exception {
        ApiServer.Profile me = AppHarness.server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        me.page = "{\"title\": \"My day\", \"rows\": [{\"text\": \"Points\", \"detail\": \"120\"},"
                + " {\"text\": \"Welcome\", \"detail\": \"Read first\", \"templateId\": 500, \"moduleId\": 1, \"values\": {\"seat\": \"A1\"}}]}";
        AppHarness.server.devices.put(AppSettings.getDeviceId(host), me.id);
        ProfileFragment page = open(host, "My profile");
        AppHarness.await(() -> texts(page.contentLayout).size() == 3);
        assertEquals(asList("My day", "Points\n120", "Welcome\nRead first"), texts(page.contentLayout));

        AppHarness.tap(page.contentLayout, "Welcome\nRead first");
        FragmentManager fm = host.getSupportFragmentManager();
        AppHarness.await(() -> fm.getBackStackEntryCount() == 2);
        assertEquals("Welcome", ((EvieFragment) fm.getFragments().get(fm.getFragments().size() - 1)).titleView.getText().toString());
        host.onBackPressed();
        host.onBackPressed();
        AppHarness.idle();

        AppHarness.server.failNext.set(100);
        ProfileFragment again = open(host, "My profile");
        AppHarness.await(() -> texts(again.contentLayout).contains("My day"));
    }
}
