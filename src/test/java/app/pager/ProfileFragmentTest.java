/*
 * Checks the profile page opened from the menu. It covers what the page renders from the server's
 * page JSON, how the last good page is reused when a request fails, and how launch extras carrying
 * a profileId open a person's page. setUp starts the expo project and routes background tasks to a
 * single-thread executor. shown() opens the page, waits until every queued task has finished,
 * reads the visible texts and goes back, so one test can open the page many times in a row. A test
 * must assign host before it calls shown().
 */
package app.pager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import api.ApiServer;
import app.AppHarness;
import app.ui.AlertHostFragment;
import app.ui.EvieFragment;
import app.util.AppSettings;
import app.util.Localizer;
import app.util.UserSession;

/** The menu's "My profile" page: the stand-in's page, its cache and the fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * A one-row page whose row is read back as the single text "Points\n120", which the assertions
     * look for.
     */
    static final String PAGE = "{\"title\":\"Badge\",\"rows\":[{\"text\":\"Points\",\"detail\":\"120\"}]}";
    Context ctx;
    AlertHostFragment host;
    /**
     * One core thread and an unbounded queue run tasks in the order they are submitted, so a
     * completed count equal to the task count means nothing is left pending.
     */
    ThreadPoolExecutor tasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.setUp("expo");
        // Background tasks on one thread, so a test can wait until the page's request is answered.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @After
    public void tearDown() {
        tasks.shutdown();
        AppHarness.tearDown();
    }

    List<String> shown() throws Exception {
        // Task count taken before opening; requiring the completed count to pass it ensures a task
        // from this opening has finished, not just one from an earlier opening.
        long before = tasks.getTaskCount();
        Fragment page = AppHarness.open(host, "My profile");
        // The second condition waits for any further tasks queued after the first one finishes, so
        // the page's answer has been applied before the texts are read.
        AppHarness.await(() -> tasks.getCompletedTaskCount() > before && tasks.getCompletedTaskCount() == tasks.getTaskCount());
        AppHarness.idle();
        List<String> texts = AppHarness.texts(page.getView());
        // Going back after reading lets the next call open the page again from the host.
        host.onBackPressed();
        AppHarness.idle();
        return texts;
    }

    @Test
    public void serverPageIsShownAndCachedPerUserEmptyClearsItErrorsFallBack() throws Exception {
        ApiServer.Profile profile = AppHarness.signIn();
        profile.page = PAGE;
        host = AppHarness.start(null);
        assertTrue(shown().contains("Points\n120"));
        // The next request fails, so the row seen here can only come from the page cached by the
        // successful load above.
        AppHarness.server.failNext.set(1);
        assertTrue(shown().contains("Points\n120"));

        // Under another user id the row is missing even though the request fails, so the cached
        // page belongs to the previous user; the id is set back to 0 afterwards.
        Localizer.get(ctx).setUserId(7);
        AppHarness.server.failNext.set(1);
        assertFalse(shown().contains("Points\n120"));
        Localizer.get(ctx).setUserId(0);

        // An empty page from the server clears the cached one: after a failed request the same
        // fallback texts appear, not the earlier rows.
        profile.page = "";
        List<String> empty = shown();
        assertFalse(empty.contains("Points\n120"));
        AppHarness.server.failNext.set(1);
        assertEquals(empty, shown());
    }

    @Test
    public void rendersThePageDataAndItsRowsOpenTheirItems() throws Exception {
        host = AppHarness.start(null);
        ApiServer.Profile me = AppHarness.server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        me.page = "{\"title\": \"My day\", \"rows\": [{\"text\": \"Points\", \"detail\": \"120\"},"
                + " {\"text\": \"Welcome\", \"detail\": \"Read first\", \"templateId\": 500, \"moduleId\": 1, \"values\": {\"seat\": \"A1\"}}]}";
        AppHarness.server.devices.put(AppSettings.getDeviceId(host), me.id);
        ProfileFragment page = AppHarness.open(host, "My profile");
        // Three texts: the title plus two rows, each row's text and detail joined by a newline.
        AppHarness.await(() -> AppHarness.texts(page.contentLayout).size() == 3);
        assertEquals(asList("My day", "Points\n120", "Welcome\nRead first"), AppHarness.texts(page.contentLayout));

        AppHarness.tap(page.contentLayout, "Welcome\nRead first");
        FragmentManager fm = host.getSupportFragmentManager();
        // The tapped row names templateId 500 and moduleId 1; its page is pushed as a second
        // back-stack entry above the profile page.
        AppHarness.await(() -> fm.getBackStackEntryCount() == 2);
        assertEquals("Welcome", ((EvieFragment) AppHarness.top(host)).titleView.getText().toString());
    }

    @Test
    public void aTappedNotificationsPublicProfileOpensThatPersonsPage() throws Exception {
        ApiServer.Profile sam = AppHarness.server.addProfile("5678", "Sam", "Lee", "sam@example.org");
        sam.publicId = "public-sam";
        sam.page = PAGE;
        UserSession me = UserSession.get(ctx);
        me.firstName = "Alex";
        me.lastName = "Morgan";
        me.save(ctx);
        // The known id must show Sam's page row; the unknown id instead shows the signed-in user's
        // own name, saved above as Alex Morgan.
        for (String id : new String[] {sam.id, "unknown"}) {
            host = AppHarness.start(new Intent().putExtra("profileId", id).putExtra("templateId", 517).putExtra("moduleId", 1));
            AppHarness.await(() -> AppHarness.top(host) instanceof ProfileFragment && tasks.getCompletedTaskCount() == tasks.getTaskCount());
            AppHarness.idle();
            List<String> texts = AppHarness.texts(AppHarness.top(host).getView());
            // The id is the assertion message, so a failure names the loop pass that broke.
            assertEquals(id, id.equals(sam.id), texts.contains("Points\n120"));
            assertEquals(id, !id.equals(sam.id), texts.contains("Alex Morgan"));
        }
    }
}
