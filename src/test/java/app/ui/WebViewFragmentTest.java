package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.ApiServer;
import app.AppHarness;
import app.storage.ProfileStore;
import app.util.Localizer;
import app.util.UserSession;
import app.widget.MessageDialog;

/** A web page (the menu's "Blog", layout 503): access-code login and queries through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    Context ctx;
    ApiServer server;
    WebViewFragment page;

    @Before
    public void setUp() throws Exception {
        ctx = AppHarness.setUp("expo");
        server = AppHarness.server;
        page = (WebViewFragment) AppHarness.open(AppHarness.start(null), "Blog");
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    int logins() {
        return Collections.frequency(server.log, "POST /profile");
    }

    @Test
    public void accessCodeLoginSavesSessionAndProfileAndReloadsThePage() throws Exception {
        ApiServer.Profile profile = server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        page.webView.loadUrl("about:blank");
        page.onAccessCodeResult(new JSONObject("{\"code\":\"1234\"}"));
        AppHarness.await(() -> "https://example.org/blog".equals(shadowOf(page.webView).getLastLoadedUrl()));
        UserSession session = UserSession.get(ctx);
        assertEquals(profile.id, server.tokens.get(session.token));
        assertEquals(profile.id, session.profileId);
        assertEquals("Morgan", session.lastName);
        assertEquals("Alex", ProfileStore.getProfile(ctx, profile.id).optString("firstName"));
        assertTrue(Localizer.get(ctx).loggedIn);
    }

    @Test
    public void unknownCodeShowsTheErrorDialogAndFailedRequestsAreTriedFourTimes() throws Exception {
        page.onAccessCodeResult(new JSONObject("{\"code\":\"9999\"}"));
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(Localizer.get(ctx).getString(301)));

        server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        server.failNext.set(10);
        page.onAccessCodeResult(new JSONObject("{\"code\":\"1234\"}"));
        AppHarness.await(() -> logins() == 5);
        Thread.sleep(300);
        AppHarness.idle();
        Thread.sleep(300);
        assertEquals(5, logins());
    }

    @Test
    public void queryReturnsTheMatchingRecordsOfThePageToItsCallback() {
        server.addRecord(503, 1, "Rowing machines");
        server.addRecord(503, 1, "Bikes");
        server.addRecord(22, 1, "Rowing talk");
        page.onQueryRequest("{\"query\":\"rowing\"}", "onResults");
        AppHarness.idle();
        String script = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window['onResults']("));
        assertTrue(script.contains("Rowing machines"));
        assertFalse(script.contains("Bikes"));
        assertFalse(script.contains("Rowing talk"));
    }
}
