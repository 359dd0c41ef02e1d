/*
 * Tests the technical report dialog. setUp opens the menu's report page, and report taps the
 * button labelled with term 310 and returns the newest dialog. One test submits notes and reads
 * what the server recorded. The other makes the next server call fail and checks that the dialog
 * stays open with term 313 in its header, then that cancel closes a second dialog with nothing
 * recorded.
 */
package app.menu;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.AppHarness;
import app.util.AppSettings;
import app.util.Localizer;
import com.lifefitness.lfdist2022.R;

/** The technical report, opened from the menu's "Report an issue" page, sent to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalReportDialogTest {
    /**
     * The value the tests expect for both profile ids in a submitted report.
     */
    static final String ZERO = "00000000-0000-0000-0000-000000000000";
    Context ctx;
    Fragment page;

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.setUp("expo");
        page = AppHarness.open(AppHarness.start(null), "Report an issue");
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    TechnicalReportDialog report() {
        // The button is found by its localized text, so the term's wording can change without
        // breaking the lookup.
        AppHarness.find(page.getView(), Localizer.get(ctx).getTerm(310)).performClick();
        return (TechnicalReportDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void submitPostsTheReportWithZeroIdsAndCloses() throws Exception {
        TechnicalReportDialog dialog = report();
        ((EditText) dialog.findViewById(R.id.technical_report_input)).setText("The map is blank");
        dialog.findViewById(R.id.technical_report_submit).performClick();
        // The dialog may close after submit returns, so the test polls until it is hidden.
        AppHarness.await(() -> !dialog.isShowing());
        Map<String, Object> sent = AppHarness.server.reports.get(0);
        assertEquals("The map is blank", sent.get("notes"));
        assertEquals(ZERO, sent.get("profileId"));
        assertEquals(ZERO, sent.get("publicProfileId"));
        // deviceId must match the one AppSettings keeps for this context.
        assertEquals(AppSettings.getDeviceId(ctx), sent.get("deviceId"));
    }

    @Test
    public void failedSendShowsTheFailureTextAndCancelCloses() throws Exception {
        // Set before the dialog opens, so the submit below meets the failure.
        AppHarness.server.failNext.set(1);
        TechnicalReportDialog dialog = report();
        dialog.findViewById(R.id.technical_report_submit).performClick();
        TextView header = dialog.findViewById(R.id.technical_report_header);
        String failed = Localizer.get(ctx).getTerm(313);
        AppHarness.await(() -> failed.equals(header.getText().toString()));
        // A failed send keeps the dialog open, showing the failure term instead of closing.
        assertTrue(dialog.isShowing());

        TechnicalReportDialog second = report();
        second.findViewById(R.id.technical_report_cancel).performClick();
        assertFalse(second.isShowing());
        // Neither the failed send nor the cancel leaves a report on the server.
        assertTrue(AppHarness.server.reports.isEmpty());
    }
}
