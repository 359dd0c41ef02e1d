/*
 * Checks how the host reacts to incoming pushes, launch extras, the notification permission
 * prompt, navigation actions and the access code prompt. receive() broadcasts the package's
 * MESSAGE action with a title, one text under a key naming its kind, and a template and module.
 * start() replaces the host and re-reads its decor view into root, so root always belongs to the
 * current host. awaitPage() waits for an EvieFragment on top, then checks its item type and id.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.AppHarness;
import app.util.AppSettings;
import au.com.entegy.evie.Loader;
import au.com.entegy.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;

@RunWith(RobolectricTestRunner.class)
public class AlertHostFragmentTest {
    AlertHostFragment host;
    View root;

    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
        start(null);
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    /**
     * Refreshing root here keeps later taps and searches on the current host's window rather than
     * a previous one's.
     */
    private void start(Intent extras) {
        host = AppHarness.start(extras);
        root = host.getWindow().getDecorView();
    }

    /** An incoming push, as the app broadcasts it to the open host. */
    private void receive(String kind, String text, int template, int module) {
        // The key of the text extra, such as alert, message, reminder or profileId, chooses the
        // handling; the null permission lets any receiver get the broadcast.
        host.sendOrderedBroadcast(new Intent(host.getPackageName() + ".MESSAGE").putExtra("title", "News").putExtra(kind, text)
                .putExtra("templateId", template).putExtra("moduleId", module), null);
        AppHarness.idle();
    }

    private View dialog() {
        // Uses the latest dialog's decor view, so its texts include the title, message and buttons
        // in that order.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void awaitPage(int template, int module) throws Exception {
        AppHarness.await(() -> AppHarness.top(host) instanceof EvieFragment);
        assertEquals(template, ((EvieFragment) AppHarness.top(host)).getItemType());
        assertEquals(module, ((EvieFragment) AppHarness.top(host)).itemId);
    }

    @Test
    public void anAlertShowsItsDialogWhoseOkOpensTheAlerts() throws Exception {
        receive("alert", "Doors open at 9", 0, 0);
        assertEquals(Arrays.asList("News", "Doors open at 9", "OK"), AppHarness.texts(dialog()));
        AppHarness.tap(dialog(), "OK");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The alerts page is template 45, module 1.
        awaitPage(45, 1);
        // Opened from a tapped notification, the alerts open without asking.
        start(new Intent().putExtra("alert", "Doors open at 9"));
        awaitPage(45, 1);
    }

    @Test
    public void aMessageShowsTheMessageDialog() {
        receive("message", "Visit stand 12", 0, 0);
        assertEquals(Arrays.asList("News", "Visit stand 12", "OK"), AppHarness.texts(dialog()));
        AppHarness.tap(dialog(), "OK");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(host.dialog);
        assertTrue(AppHarness.top(host) instanceof app.menu.MenuFragment);
    }

    @Test
    public void serverMessagesShowSuccessOrError() throws Exception {
        // Launch extras request an export of document 501; the answer is shown under Success with
        // the server's message.
        start(new Intent().putExtra("request", "export").putExtra("moduleId", 501));
        AppHarness.await(() -> AppHarness.find(root, "Success") != null);
        assertTrue(AppHarness.texts(root).contains("Export 1 of document 501 queued"));
        AppHarness.tap(root, "OK");
        // Advancing the main looper by 300 ms lets delayed work from the tap run before the
        // Success screen is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertNull(AppHarness.find(root, "Success"));
        // Without a moduleId the server's error text is shown under Error.
        start(new Intent().putExtra("request", "export"));
        AppHarness.await(() -> AppHarness.find(root, "Error") != null);
        assertTrue(AppHarness.texts(root).contains("moduleId is required"));
    }

    @Test
    public void aProfileWhosePublicLookupGetsNoAnswerStillOpensTheProfilePage() throws Exception {
        // With the server stopped the public lookup gets no answer, yet page 517/1 still opens.
        AppHarness.server.stop();
        receive("profileId", "p1", 517, 1);
        awaitPage(517, 1);
    }

    @Test
    public void aSessionRemindersOkOpensTheSession() {
        receive("reminder", "Keynote in 10 minutes", 550, 1);
        // A reminder's dialog has Cancel as well as OK; OK starts the session activity with
        // moduleId 1.
        assertEquals(Arrays.asList("News", "Keynote in 10 minutes", "Cancel", "OK"), AppHarness.texts(dialog()));
        AppHarness.tap(dialog(), "OK");
        Intent session = shadowOf(host).getNextStartedActivity();
        assertEquals(InteractiveSessionActivity.class.getName(), session.getComponent().getClassName());
        assertEquals(1, session.getIntExtra("moduleId", 0));
    }

    @Test
    public void theNotificationPermissionIsAskedThroughTheConfirmDialogOnce() {
        String permission = Manifest.permission.POST_NOTIFICATIONS;
        // An empty value is stored under the asked key. Cancel requests nothing and the prompt
        // returns at the next start, while OK requests only POST_NOTIFICATIONS and no later start
        // asks again.
        AppSettings.putString(host, "KEY_ASKED_" + permission, "");
        start(null);
        AppHarness.tap(dialog(), "Cancel");
        assertNull(shadowOf(host).getLastRequestedPermission());
        start(null);
        assertTrue(AppHarness.texts(dialog()).contains("Allow notifications so event alerts and messages reach you?"));
        AppHarness.tap(dialog(), "OK");
        assertEquals(List.of(permission), Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions));
        start(null);
        assertNull(shadowOf(host).getLastRequestedPermission());
        // The latest dialog is still the answered one, now dismissed, so this start showed no new
        // prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void navigationActionsExitReloadSelectProjectAndShowUnavailable() {
        AppHarness.tap(root, "Coming soon");
        assertTrue(AppHarness.texts(root).containsAll(List.of("Unavailable", "This feature is not available yet.")));
        AppHarness.tap(root, "All events");
        assertEquals(Loader.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        start(null);
        AppHarness.tap(root, "Change event");
        // Change event leads through two started activities; the second is a new host showing the
        // event-code prompt.
        AlertHostFragment next = AppHarness.follow(AppHarness.follow(host));
        assertTrue(AppHarness.texts(dialog()).contains("Enter the event code of your event."));
        AppHarness.tap(next.getWindow().getDecorView(), "Exit");
        // Exit finishes that host without starting any activity.
        assertTrue(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void theAccessCodePromptOpensAtStartUntilTheUserIsSignedIn() throws Exception {
        // After clearing the filter_status preferences, the access code page 216/1 opens at start.
        // Right after signing in it opens once more, and the start after that pushes nothing.
        host.getSharedPreferences("filter_status", 0).edit().clear().commit();
        start(null);
        awaitPage(216, 1);
        AppHarness.signIn();
        start(null);
        awaitPage(216, 1);
        start(null);
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
    }
}
