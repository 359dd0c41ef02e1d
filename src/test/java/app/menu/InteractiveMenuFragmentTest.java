/*
 * Exercises the interactive menu of the "live" project: its header texts, colours and profile
 * area, the card buttons that start session activities, the rows that open pages, the bell and
 * profile dropdown, and back handling of the agenda. Each test starts from the host made in setUp.
 * start rebuilds that host after the session, stored profile or data change, and re-reads root
 * with it because taps search the window's decor view. Pages are identified by the template and
 * module that the top EvieFragment reports.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lifefitness.lfdist2022.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppHarness;
import app.dialogs.ShareDialog;
import app.screens.AboutFragment;
import app.storage.ProfileStore;
import app.ui.AlertHostFragment;
import app.ui.EvieFragment;
import app.util.ApiUrls;
import app.util.UserSession;
import au.com.entegy.evie.Loader;
import au.com.entegy.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.entegy.evie.Views.StandaloneInteractiveSession.AgendaView;

@RunWith(RobolectricTestRunner.class)
public class InteractiveMenuFragmentTest {
    AlertHostFragment host;
    View root;

    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("live");
        start();
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    /**
     * Called again mid-test after stored state changes; host and root must be replaced together,
     * or later taps would search the old window.
     */
    private void start() {
        host = AppHarness.start(null);
        root = host.getWindow().getDecorView();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Taps the text and waits for the page (template, module) it opens. */
    private void open(String text, int template, int module) throws Exception {
        AppHarness.tap(root, text);
        AppHarness.await(() -> AppHarness.top(host) instanceof EvieFragment);
        EvieFragment page = (EvieFragment) AppHarness.top(host);
        assertEquals(template, page.getItemType());
        assertEquals(module, page.itemId);
    }

    @Test
    public void theHeaderShowsTitleSubtitleColoursAndTheProfileArea() throws Exception {
        assertEquals("Live 2022", text(R.id.is_menu_title));
        assertEquals("Annual members' conference", text(R.id.is_menu_subtitle));
        assertEquals(Color.WHITE, ((TextView) host.findViewById(R.id.is_menu_subtitle)).getCurrentTextColor());
        assertEquals(0xFF252631, ((ColorDrawable) host.findViewById(R.id.is_menu_header_background_colour).getBackground()).getColor());
        // With no session saved yet, the profile area reads "Sign in".
        assertEquals("Sign in", text(R.id.is_menu_profile_name));

        UserSession session = UserSession.get(host);
        session.token = "t1";
        session.profileId = "p1";
        // Saving the session and the profile under the same id "p1" lets the next start show the
        // stored names joined as "Alex Morgan".
        session.save(host);
        ProfileStore.saveProfile(host, "p1", "{\"firstName\":\"Alex\",\"lastName\":\"Morgan\",\"image\":\"me.png\"}");
        start();
        assertEquals("Alex Morgan", text(R.id.is_menu_profile_name));
        // The image name "me.png" is requested as "/profiles/0/t_me.png"; the request may come
        // after start returns, so the server log is polled.
        AppHarness.await(() -> AppHarness.server.log.contains("GET /profiles/0/t_me.png"));

        // With an empty features list the profile area reads "Welcome" instead of the name, even
        // though the session above is still saved.
        AppHarness.putData("features", new JSONArray());
        start();
        assertEquals("Welcome", text(R.id.is_menu_profile_name));
    }

    @Test
    public void theCardsButtonsRouteBySessionId() {
        // Button 0 is "Ask a question" and button 1 is "Vote". Each starts
        // InteractiveSessionActivity for template 550, with startingPage equal to the button
        // index, so one started activity is read per pass.
        for (int button = 0; button < 2; button++) {
            AppHarness.tap(root, button == 0 ? "Ask a question" : "Vote");
            Intent session = shadowOf(host).getNextStartedActivity();
            assertEquals(InteractiveSessionActivity.class.getName(), session.getComponent().getClassName());
            assertEquals(550, session.getIntExtra("templateId", 0));
            assertEquals(button, session.getIntExtra("startingPage", -1));
        }
        AppHarness.tap(root, "Watch live");
        // "Watch live" passes a URL built from the session URL format with session 1 and language
        // "en".
        assertEquals(String.format(ApiUrls.getSessionUrlFormat(), 1, "en"), shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void searchFlyersAndShareOpenTheirPages() throws Exception {
        // Search opens template 30, module 0, and Flyers opens template 330, module 1. Share does
        // not open a page but puts a ShareDialog on top.
        open("Search", 30, 0);
        open("Flyers", 330, 1);
        AppHarness.tap(root, "Share");
        assertTrue(AppHarness.top(host) instanceof ShareDialog);
    }

    @Test
    public void theBellOpensNotificationsAndTheProfileTheDropdownsSettingsAboutChangeEventAndRefresh() throws Exception {
        View dropdown = host.findViewById(R.id.is_menu_dropdown);
        host.findViewById(R.id.is_menu_notification_image).performClick();
        AppHarness.await(() -> AppHarness.top(host) instanceof EvieFragment);
        // The bell opens a template 8 page and leaves the dropdown hidden.
        assertEquals(8, ((EvieFragment) AppHarness.top(host)).getItemType());
        assertEquals(View.GONE, dropdown.getVisibility());
        // Back returns to the menu before the profile container is clicked to show the dropdown
        // again.
        host.onBackPressed();
        host.findViewById(R.id.is_menu_profile_container).performClick();
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        open("Settings", 46, 1);
        AppHarness.tap(root, "About");
        assertTrue(AppHarness.top(host) instanceof AboutFragment);
        // Change event asks for confirmation first; confirming in that dialog then brings up the
        // event code prompt as the newest dialog.
        AppHarness.tap(root, "Change event");
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHarness.tap(confirm, "Change event");
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHarness.texts(ask).contains("Enter the event code of your event."));
        // Refresh hides the dropdown and starts the Loader activity again.
        AppHarness.tap(root, "Refresh");
        assertEquals(View.GONE, dropdown.getVisibility());
        assertEquals(Loader.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backCollapsesAnExpandedAgendaFirst() {
        AgendaView agenda = host.findViewById(R.id.is_menu_agenda);
        assertEquals(View.VISIBLE, agenda.getVisibility());
        AppHarness.tap(root, "Agenda");
        // The first back only collapses the expanded agenda and keeps the activity running; the
        // second back finishes it.
        assertTrue(agenda.getIsExpanded());
        host.onBackPressed();
        assertFalse(agenda.getIsExpanded());
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
