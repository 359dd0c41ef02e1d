/*
 * Robolectric tests that drive content pages of the "expo" project through AppHarness. Each test
 * opens a page by its title, taps the text it shows, and checks what results: the intent started,
 * the clipboard, a pushed page, a dialog, a permission request or an image. JUnit runs setUp
 * before each test, so every test starts its own host, and tearDown releases the harness
 * afterwards. The helpers read the host's queued intents and the fragment on top, so one test can
 * walk several pages in turn.
 */
package app.ui;

import static app.AppHarness.open;
import static app.AppHarness.tap;
import static app.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;

import com.lifefitness.lfdist2022.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.pages.ContentFragment;

/** Content pages: Sponsors (layout 303) has a row of each section kind; Contact us, contact rows. */
@RunWith(RobolectricTestRunner.class)
public class BaseContentFragmentTest {
    /**
     * The activity that AppHarness.start returns. Every helper reads fragments, started intents
     * and system services from it.
     */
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

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue. Each call
     * after a tap therefore sees the next intent in start order, or null if none is left.
     */
    Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Casts the second fragment the host's manager holds. The cast fails if that fragment is not
     * an EvieFragment.
     */
    EvieFragment top() {
        return (EvieFragment) host.getSupportFragmentManager().getFragments().get(1);
    }

    /** Taps the text on the page shown and returns the title of the page it opens, going back from it. */
    String tapOpens(String text) throws Exception {
        tap(top().getView(), text);
        // Waiting for exactly two back-stack entries assumes the calling page was the only entry
        // before the tap. The title is read only once the tapped page has been pushed.
        AppHarness.await(() -> host.getSupportFragmentManager().getBackStackEntryCount() == 2);
        String title = top().titleView.getText().toString();
        // Going back and idling puts the calling page back on top, so the caller's next tap lands
        // on it again.
        host.onBackPressed();
        AppHarness.idle();
        return title;
    }

    @Test
    public void sectionRowsOpenCopyAndShareWhatTheyShow() throws Exception {
        View page = open(host, "Sponsors").getView();
        assertTrue(texts(page).contains("Thanks to our sponsors."));
        tap(page, "https://example.org/sponsors");
        // The two link rows open links in different ways. This row passes the URL as the "url"
        // extra, while the partners row below passes it as the intent's data.
        assertEquals("https://example.org/sponsors", started().getStringExtra("url"));
        tap(page, "Copy");
        ClipboardManager clips = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the same link the row opened.
        assertEquals("https://example.org/sponsors", clips.getPrimaryClip().getItemAt(0).getText());
        tap(page, "https://example.org/partners");
        assertEquals("https://example.org/partners", started().getDataString());
        tap(page, "Results");
        // This link is built on the harness server's address, with the path and the lang=en query
        // added, and the full string is compared.
        assertEquals(AppHarness.server.address() + "/results/42?lang=en", started().getStringExtra("url"));
        tap(page, "Live session");
        // Only the suffix of the started class name is checked.
        assertTrue(started().getComponent().getClassName().endsWith("InteractiveSessionActivity"));
        assertEquals("Gold sponsors", tapOpens("Gold sponsors"));
        // tapOpens returns from each pushed page, so the final "Open" tap still finds the Sponsors
        // page.
        assertEquals("Sponsor talk", tapOpens("Open"));

        host.onBackPressed();
        page = open(host, "Contact us").getView();
        tap(page, "info@example.org");
        assertEquals("mailto", started().getScheme());
        tap(page, "+61 7 5555 0100");
        assertEquals("tel", started().getScheme());
        // Tapping "Message" inside the phone number's parent row picks that row's SMS action and
        // no other "Message" text on the page. Each action gets its own scheme: mailto, tel and
        // smsto.
        tap((View) AppHarness.find(page, "+61 7 5555 0100").getParent(), "Message");
        assertEquals("smsto", started().getScheme());

        host.onBackPressed();
        tap(open(host, "Venue").getView(), "Website");
        assertEquals("https://example.org/venue", started().getDataString());
    }

    @Test
    public void pullToRefreshShowsTheItemTheLinkNowNames() throws Exception {
        ContentFragment page = open(host, "Strength");
        assertTrue(texts(page.getView()).contains("Welcome to the expo. Doors open at 9:00."));
        AppHarness.setValue(5, 1, "links", new JSONArray("[[500, 2]]"));
        page.onRefresh();
        assertTrue(texts(page.getView()).contains("Collect your badge at registration."));
        assertFalse(texts(page.getView()).contains("Welcome to the expo. Doors open at 9:00."));
    }

    /** Runs the clock (the image loader delivers in batches): whether a picture then shows. */
    static boolean loads(ImageView image) throws Exception {
        // Runs up to 40 rounds, each advancing the main looper 250 ms and sleeping 50 ms of real
        // time. That gives 10 s of looper time and 2 s of wall time before it gives up. The
        // no_data drawable, which a failed load leaves, does not count as a picture.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.no_data) {
                return true;
            }
            // The real sleep lets the loader's other threads deliver between looper rounds.
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void aThirdTapReloadsAnImageThatFailed() throws Exception {
        AppHarness.server.failNext.set(100);
        // The image is found by its tag, which equals its URL on the harness server.
        ImageView image = open(host, "Sponsors").getView().findViewWithTag(AppHarness.server.address() + "/images/slide1.png");
        // With failNext at 100, no attempt inside loads succeeds, so the image keeps the no_data
        // drawable.
        assertFalse(loads(image));
        assertEquals(R.drawable.no_data, shadowOf(image.getDrawable()).getCreatedFromResId());
        AppHarness.server.failNext.set(0);
        // After requests stop failing, two clicks still leave the image unloaded. Only the third
        // click reloads it.
        image.performClick();
        image.performClick();
        assertFalse(loads(image));
        image.performClick();
        assertTrue(loads(image));
    }

    void addToCalendar(View page) {
        tap(page, "Add to calendar");
        // The permission check comes only after the "Yes" confirmation in the latest dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
    }

    @Test
    public void addToCalendarAsksForCalendarAccess() throws Exception {
        View page = open(host, "Sponsors").getView();
        addToCalendar(page);
        // Without the permission, the first attempt requests WRITE_CALENDAR.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        // Once a rationale should be shown, a dialog with the permission_calendar text appears
        // instead of the request. Its negative button ends in the permission_unable_calendar
        // toast.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true);
        addToCalendar(page);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.permission_calendar), shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertEquals(host.getString(R.string.permission_unable_calendar), ShadowToast.getTextOfLatestToast());

        // Clearing the queue means started() can only return an intent from this last attempt.
        shadowOf(host).clearNextStartedActivities();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        addToCalendar(page);
        Intent event = started();
        assertEquals("Sponsors", event.getStringExtra(CalendarContract.Events.TITLE));
        // With access granted, the calendar intent carries the page title and a fixed begin time
        // taken from the project data.
        assertEquals(1652346000000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }
}
