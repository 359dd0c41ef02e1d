package app.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.lifefitness.lfdist2022.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.ui.AlertHostFragment;
import app.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class TemplateNavigatorTest {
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

    /** Taps the menu row with this title. */
    void open(String title) {
        ((View) AppHarness.find(host.findViewById(R.id.pm_scroll_holder), title).getParent()).performClick();
        AppHarness.idle();
    }

    @Test
    public void template5ShowsTheLinkedItemsContent() {
        open("Strength");
        assertNotNull(AppHarness.find(host.getWindow().getDecorView(), "Welcome to the expo. Doors open at 9:00."));
    }

    @Test
    public void aMissingOrMalformedTemplateLoadsAsNullAndThePageDoesNotOpen() throws Exception {
        File file = AppSettings.getDataFile(host, "101.elf");
        for (String content : new String[]{null, "{\"layoutType\": 101,"}) {
            if (content == null) {
                file.delete();
            } else {
                Files.write(file.toPath(), content.getBytes("UTF-8"));
            }
            assertNull(TemplateNavigator.loadTemplate(host, 101));
            ShadowToast.reset();
            open("Speakers");
            assertEquals("This page could not be opened.", ShadowToast.getTextOfLatestToast());
            assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
        }
    }
}
