/*
 * Exercises the list menu of the "expo" project: row taps that highlight and open modules, the
 * header slideshow timed on the main looper, and the settings bar with its about, refresh, event
 * code and language actions. setUp starts the host once and keeps its decor view as root for taps.
 * click and enterEventCode idle or go through dialogs so each assertion sees a settled screen.
 * Tests that restart the app reach the new host through AppHarness.follow.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lifefitness.lfdist2022.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.AppHarness;
import app.screens.AboutFragment;
import app.ui.AlertHostFragment;
import app.ui.EvieFragment;
import app.util.AppSettings;
import au.com.entegy.evie.Loader;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    AlertHostFragment host;
    View root;

    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
        host = AppHarness.start(null);
        root = host.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    /**
     * Idles after the click so fragments and posted work settle before the caller asserts.
     */
    private void click(int id) {
        host.findViewById(id).performClick();
        AppHarness.idle();
    }

    @Test
    public void aTapHighlightsTheRowAndOpensItsModule() throws Exception {
        View row = AppHarness.tap(root, "Program");
        // The highlight appears at once, before the module page is awaited. After back, the
        // background is no longer a ColorDrawable, so the highlight has been removed.
        assertEquals(0xFFC9E2F5, ((ColorDrawable) row.getBackground()).getColor());
        AppHarness.await(() -> AppHarness.top(host) instanceof EvieFragment);
        EvieFragment page = (EvieFragment) AppHarness.top(host);
        // The Program row opens module 1, and its page shows the title "Program".
        assertEquals(1, page.itemId);
        assertTrue(AppHarness.texts(page.getView()).contains("Program"));
        host.onBackPressed();
        AppHarness.idle();
        assertFalse(row.getBackground() instanceof ColorDrawable);
    }

    /** The header image shown after ms more on the clock. */
    private int slideAfter(long ms) {
        // Each call advances the clock from where the last one stopped, so the calls in a test add
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        return ((ViewSwitcher) host.findViewById(R.id.pm_switcher)).getDisplayedChild();
    }

    @Test
    public void theHeaderSlideshowAlternatesEverySixSecondsAndStopsOnPause() {
        // Traced: child 1 shows at the start and still at 5900 ms. At 6000 ms it switches to 0,
        // and at 12000 ms back to 1. After the pause, another 6000 ms leaves it at 1, so pausing
        // stops the switching.
        assertEquals(1, slideAfter(0));
        assertEquals(1, slideAfter(5900));
        assertEquals(0, slideAfter(100));
        assertEquals(1, slideAfter(6000));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host);
        assertEquals(1, slideAfter(6000));
    }

    @Test
    public void theSettingsBarSlidesOpensAboutItsTechnicalReportAndRefreshRestarts() {
        View bar = host.findViewById(R.id.pm_settings_bar);
        // The settings button shows the bar, and cancel hides it as INVISIBLE rather than GONE.
        click(R.id.pm_settings);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(R.id.pm_cancel);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        click(R.id.pm_settings_about);
        assertTrue(AppHarness.top(host) instanceof AboutFragment);
        AppHarness.tap(AppHarness.top(host).getView(), "Technical report");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TechnicalReportDialog);
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Describe the problem. Details of this device are sent with it."));
        click(R.id.pm_settings);
        click(R.id.pm_settings_refresh);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Refresh hides the bar, finishes this activity and starts the Loader.
        assertTrue(host.isFinishing());
        assertEquals(Loader.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the code into the event code dialog and confirms. */
    private void enterEventCode(String code) {
        // Opens the prompt from the settings bar's change button and checks its prompt text before
        // typing and tapping OK.
        click(R.id.pm_settings_change);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHarness.texts(dialog).contains("Enter the event code of your event."));
        ((EditText) AppHarness.find(dialog, "")).setText(code); // the only empty text shown is the input
        AppHarness.tap(dialog, "OK");
    }

    @Test
    public void changeProjectRefusesAWrongEventCodeAndOpensAnotherProjectsOne() {
        // A wrong code shows a toast, keeps the activity open and leaves the project as "expo".
        enterEventCode("nope");
        assertEquals("No event has that code.", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        assertEquals("expo", AppSettings.getProject(host));
        // Marking the live project's help as shown makes the new project open straight to its
        // menu. " LIVE", with a leading space and in upper case, still selects the live project,
        // so the entry is not compared verbatim.
        AppSettings.putString(host, "KEY_HELP_SHOWN_live", "1");
        enterEventCode(" LIVE");
        // The new project's host is reached after following two started activities.
        AlertHostFragment live = AppHarness.follow(AppHarness.follow(host));
        assertTrue(AppHarness.top(live) instanceof InteractiveMenuFragment);
    }

    @Test
    public void theLanguagePickerShowsOnlyWithFeature4() throws Exception {
        click(R.id.pm_settings_language);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picker leads, after the restart, to a "/sync" request with language "fr".
        shadowOf(picker).clickOnItem(1);
        AppHarness.follow(AppHarness.follow(host));
        AppHarness.await(() -> "fr".equals(AppHarness.server.lastRequest.get("/sync").get("language")));
        // With an empty features list, the language button is GONE on a fresh start.
        AppHarness.putData("features", new JSONArray());
        assertEquals(View.GONE, AppHarness.start(null).findViewById(R.id.pm_settings_language).getVisibility());
    }
}
