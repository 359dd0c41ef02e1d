package app.pager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.ui.AlertHostFragment;
import app.util.Localizer;

/** Document rows of the menu (mapped actions, kind 0): export through the stand-in and the preview rule. */
@RunWith(RobolectricTestRunner.class)
public class DocumentExportTest {
    Context ctx;
    AlertHostFragment host;
    List<Map<String, Object>> exports;

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.setUp("expo");
        exports = AppHarness.server.exports;
        host = AppHarness.start(null);
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    /** Taps the document's row and the confirm dialog's button with this text. */
    Dialog choose(String row, String button) {
        AppHarness.open(host, row);
        AppHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        AppHarness.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void emailedDocumentIsExportedToTheGivenAddress() throws Exception {
        AlertDialog email = (AlertDialog) choose("Price list", "Email");
        ((EditText) shadowOf(email).getView()).setText("me@example.org");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> exports.size() == 1);
        assertEquals(6.0, exports.get(0).get("moduleId"));
        assertEquals("me@example.org", exports.get(0).get("email"));
        AppHarness.await(() -> "Document 6 is on its way to me@example.org".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void previewOnlyDocumentIsExportedOnlyInPreviewMode() throws Exception {
        choose("Draft price list", "Open");
        assertEquals(0, ShadowToast.shownToastCount());
        Localizer.get(ctx).previewMode = true;
        choose("Draft price list", "Open");
        AppHarness.await(() -> exports.size() == 1);
        assertEquals(7.0, exports.get(0).get("moduleId"));
    }

}
