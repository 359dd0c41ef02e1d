package app.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lifefitness.lfdist2022.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class LocalizerTest {
    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void missingValuesTermsAndColoursGiveWhatCallersExpect() throws Exception {
        AppHarness.setUp("live");
        // The live project has no colour 8: the interactive home's header takes the fallback.
        ColorDrawable header = (ColorDrawable) AppHarness.start(null).findViewById(R.id.is_menu_header_background_colour).getBackground();
        assertEquals(Color.parseColor("#252631"), header.getColor());

        Localizer l = Localizer.get(AppHarness.context());
        l.data.getJSONObject("colours").put("30", "blue-ish");
        assertEquals("", l.getField(230, 1, 999));
        assertEquals("", l.getField(999, 1, 1));
        assertEquals(0, l.getIntField(230, 1, 1));
        assertEquals("", l.getImage(999, 1, 1));
        assertEquals("", l.getTerm(99999));
        assertEquals(Color.BLACK, l.getColour(8));
        assertEquals(-1, l.getColourOr(8, -1));
        assertEquals(-1, l.getColourOr(30, -1));
        assertEquals(Color.parseColor("#F5A623"), l.getColourOr(23, -1));
    }
}
