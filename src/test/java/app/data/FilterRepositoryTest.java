/*
 * Checks, under Robolectric on the "expo" project, that a menu row whose limits name another item
 * opens that item's page instead. open taps the row holding a given title, and page reads the view
 * of the second fragment in the host's fragment manager.
 */
package app.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lifefitness.lfdist2022.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppHarness;
import app.ui.AlertHostFragment;

@RunWith(RobolectricTestRunner.class)
public class FilterRepositoryTest {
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
     * Finds the view showing the title inside the menu scroll holder and clicks its parent, the
     * row around the text. It then idles so the opened fragment is attached before anything is
     * read.
     */
    void open(String title) {
        ((View) AppHarness.find(host.findViewById(R.id.pm_scroll_holder), title).getParent()).performClick();
        AppHarness.idle();
    }

    View page() {
        // Index 1 is the fragment just above the menu at index 0; any extra fragment on the stack
        // would shift it.
        return host.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void limitsNamingAnotherItemOpenThatOne() {
        open("Partner area");
        List<String> texts = AppHarness.texts(page());
        assertTrue(texts.containsAll(List.of("Exhibitors", "Booth 12: Row Fitness")));
        // The tapped row's own title is absent, so the named item's page replaced it.
        assertFalse(texts.contains("Partner area"));
    }
}
