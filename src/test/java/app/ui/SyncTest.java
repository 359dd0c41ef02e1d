/*
 * Robolectric tests of the menu's syncWithServer and of how the app applies the sync reply. They
 * run against AppHarness.server, whose log and lastRequest record each call. Each test starts a
 * host, waits for the menu's lastSyncTime to be set, then checks the POST /sync body or what the
 * app stored from the answer. A test moves lastSyncTime back to let a further sync past the
 * sixty-second hold.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;
import app.AppHarness;
import app.storage.ProfileStore;
import app.util.AppSettings;
import app.util.DataVersions;
import app.util.Localizer;
import app.util.UserSession;
import app.widget.ResultCallback;
import com.lifefitness.lfdist2022.R;

/** BaseMainFragment.syncWithServer and applyServerResponse against the stand-in, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    Context ctx;
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.setUp("expo");
        server = AppHarness.server;
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    AlertHostFragment synced() throws Exception {
        AlertHostFragment host = AppHarness.start(null);
        // lastSyncTime becoming non-null marks the startup sync as done.
        AppHarness.await(() -> host.menu.lastSyncTime != null);
        return host;
    }

    int syncs() {
        // Each sync that reaches the server adds one "POST /sync" entry to the log.
        return Collections.frequency(server.log, "POST /sync");
    }

    @Test
    public void syncCarriesVersionsLanguageAndMarksAndIsHeldBackForSixtySeconds() throws Exception {
        AppSettings.putString(ctx, "KEY_LATEST_ALERT0", "7");
        AppSettings.putString(ctx, "KEY_LATEST_NOTIFICATION_0", "2022-05-01 10:00:00");
        AlertHostFragment host = synced();
        Map<String, Object> body = server.lastRequest.get("/sync");
        int[] versions = DataVersions.get(ctx);
        // JSON numbers come back as doubles, so the stored alert id "7" is compared as 7.0.
        // Version indexes 0 and 2 travel as dataVersion and languageVersion.
        assertEquals((double) versions[0], body.get("dataVersion"));
        assertEquals((double) versions[2], body.get("languageVersion"));
        assertEquals("en", body.get("language"));
        assertEquals(7.0, body.get("latestAlertId"));
        assertEquals("2022-05-01 10:00:00", body.get("latestNotificationTime"));

        // A call right after the startup sync is held back. Moving lastSyncTime 60000 ms into the
        // past lets the next call through, so exactly two syncs reach the server. The sleep gives
        // any late third request time to show up.
        host.menu.syncWithServer(false, false);
        host.menu.lastSyncTime = new Date(System.currentTimeMillis() - 60000);
        host.menu.syncWithServer(false, false);
        AppHarness.await(() -> syncs() >= 2);
        Thread.sleep(300);
        assertEquals(2, syncs());
    }

    @Test
    public void newerDataComesThroughTheLoaderAfterAForcedUpdateOnceAndStaysWithTheApiDown() throws Exception {
        AlertHostFragment host = synced();
        server.setField("expo", 100, 1, 1, "Exhibitor guide");
        // Setting lastSyncTime to 0 lets the sync run at once. A minimum data version above the
        // app's makes it finish the host and toast term 330.
        server.minDataVersion = 13;
        host.menu.lastSyncTime = new Date(0);
        host.menu.syncWithServer(false, false);
        AppHarness.await(host::isFinishing);
        assertEquals(Localizer.get(ctx).getTerm(330), ShadowToast.getTextOfLatestToast());
        // The host is followed twice to reach the next host. Its sync reports dataVersion 13 and
        // it does not finish again, so the forced update runs once.
        AlertHostFragment next = AppHarness.follow(AppHarness.follow(host));
        AppHarness.await(() -> next.menu.lastSyncTime != null);
        assertEquals(13.0, server.lastRequest.get("/sync").get("dataVersion"));
        Thread.sleep(300);
        AppHarness.idle();
        assertFalse(next.isFinishing());
        // Even with the server stopped, a restart shows the new field from the stored data.
        server.stop();
        next.menu.restartApp();
        assertTrue(AppHarness.texts(AppHarness.follow(AppHarness.follow(next)).getWindow().getDecorView()).contains("Exhibitor guide"));
    }

    @Test
    public void updatesAvailableStopsElseProfileAndPointsAreStored() throws Exception {
        ApiServer.Profile profile = AppHarness.signIn();
        profile.points = 120;
        // A languageVersion above the app's sets KEY_UPDATES_AVAILABLE and stores no profile.
        // After it is set back to 0, the next sync stores the profile and points, and its request
        // carries profileLastUpdated.
        server.languageVersion = 1000;
        AlertHostFragment host = synced();
        assertTrue(ctx.getSharedPreferences("app_settings", 0).getBoolean("KEY_UPDATES_AVAILABLE", false));
        assertNull(ProfileStore.getProfile(ctx, profile.id));

        server.languageVersion = 0;
        host.menu.lastSyncTime = new Date(0);
        host.menu.syncWithServer(false, false);
        AppHarness.await(() -> ProfileStore.getProfile(ctx, profile.id) != null);
        assertEquals("Alex", ProfileStore.getProfile(ctx, profile.id).optString("firstName"));
        // ProfileStore keeps the points as the string "120", while Localizer holds them as the
        // number.
        assertEquals("120", ProfileStore.getPoints(ctx, profile.id));
        assertEquals(120, Localizer.get(ctx).points);
        assertEquals("2000-01-01 00:00:00", server.lastRequest.get("/sync").get("profileLastUpdated"));
    }

    @Test
    public void declinedEulaLogsOutAndRestarts() throws Exception {
        AppHarness.signIn().eulaPending = true;
        AlertHostFragment host = AppHarness.start(null);
        // A pending EULA makes the sync open a dialog that is a ResultCallback.
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof ResultCallback);
        AppHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Decline").performClick();
        // Declining posts /logout, and the server drops every token while the stored profile is
        // kept. After the restart the session token is empty and the app counts as logged out.
        AppHarness.await(() -> server.log.contains("POST /logout"));
        assertTrue(server.tokens.isEmpty());
        assertNotNull(ProfileStore.getProfile(ctx, UserSession.get(ctx).profileId));
        AppHarness.follow(AppHarness.follow(host));
        assertEquals("", UserSession.get(ctx).token);
        assertNull(Localizer.get(ctx).cachedProfile);
        assertFalse(Localizer.get(ctx).loggedIn);
    }

    @Test
    public void acceptedEulaIsSentSoItIsNotAskedAgain() throws Exception {
        ApiServer.Profile profile = AppHarness.signIn();
        profile.eulaPending = true;
        AppHarness.start(null);
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof ResultCallback);
        AppHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accept").performClick();
        // Accepting is sent to the server, which clears eulaPending on the profile.
        AppHarness.await(() -> !profile.eulaPending);
    }

    @Test
    public void newNotificationLightsTheInteractiveHomesDot() throws Exception {
        // This test swaps to the "live" project. The notification is posted before the start, and
        // after a second of looper time the menu's dot must be fully opaque.
        AppHarness.tearDown();
        AppHarness.setUp("live");
        AppHarness.server.notify(null, "Doors open");
        AlertHostFragment host = synced();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, host.menu.getView().findViewById(R.id.is_menu_notification_icon).getAlpha(), 0.01);
    }
}
