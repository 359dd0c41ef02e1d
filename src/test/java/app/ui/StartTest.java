package app.ui;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.AppHarness;
import app.menu.MenuFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void loaderOpensTheHostWithTheListMenu() {
        AlertHostFragment host = AppHarness.start(null);
        assertTrue(host.menu instanceof MenuFragment);
        List<String> texts = AppHarness.texts(host.menu.getView());
        System.out.println(texts);
        assertTrue(texts.size() > 5);
    }
}
