/*
 * Robolectric tests of WebViewFragment pages. Blog loads a URL and Log in loads an HTML form, and
 * both answer page-script requests through the JsInterface registered as "$callback". call invokes
 * that bridge as the page does and returns the last JavaScript run on the WebView, which is how
 * replies of the form window['name'](value); are read. answer presses a button on the dialog a
 * request opened and reads the script that followed. The web clients, the file chooser and
 * onAccessCodeResult are called directly.
 */
package app.ui;

import static app.AppHarness.open;
import static app.AppHarness.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;
import app.AppHarness;
import app.storage.ProfileStore;
import app.util.Localizer;
import app.util.UserSession;

/** Web pages (Blog, layout 503; Log in, the access-code form) and their page script bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    AlertHostFragment host;
    /**
     * Each test must set page before using call, ran or answer, since all three read its webView.
     */
    WebViewFragment page;

    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
        host = AppHarness.start(null);
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    /** Calls the bridge as the page script does ($callback.call); the script then run on the page. */
    String call(String action, String args) {
        // The bridge returns true when it accepts a request, and the assertion fails the test
        // otherwise.
        assertTrue(((JsInterface) shadowOf(page.webView).getJavascriptInterface("$callback")).call(action, args));
        return ran();
    }

    String ran() {
        // Idling first lets a reply posted to the main looper be run before the last script is
        // read.
        AppHarness.idle();
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }

    /** Answers the dialog the last call opened with the button. */
    String answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return ran();
    }

    @Test
    public void loadsItsPageAndAnswersCacheAndPageCacheReads() throws Exception {
        page = open(host, "Blog");
        assertEquals("https://example.org/blog", shadowOf(page.webView).getLastLoadedUrl());
        // cacheWrite with type 2 and pageCacheWrite keep separate values under the same key
        // "seat", so the two reads return A1 and B2. A read with type 3 finds nothing and answers
        // with a quoted empty string.
        call("cacheWrite", "{\"key\": \"seat\", \"type\": 2, \"value\": \"A1\"}");
        call("pageCacheWrite", "{\"key\": \"seat\", \"value\": \"B2\"}");
        assertEquals("window['got'](\"A1\");", call("cacheRead", "{\"key\": \"seat\", \"type\": 2, \"callback\": \"got\"}"));
        assertEquals("window['got'](\"B2\");", call("pageCacheRead", "{\"key\": \"seat\", \"callback\": \"got\"}"));
        assertEquals("window['got'](\"\");", call("cacheRead", "{\"key\": \"seat\", \"type\": 3, \"callback\": \"got\"}"));
        JsInterface bridge = (JsInterface) shadowOf(page.webView).getJavascriptInterface("$callback");
        // An unknown action and unparsable arguments must each make the bridge return false.
        assertFalse(bridge.call("unknown", "{}") || bridge.call("cacheRead", "not json"));
    }

    @Test
    public void queryPersonProfileNameAndShareRequestsAreAnswered() throws Exception {
        // "KEYNOTE" matches regardless of case. Only "Keynote slides" comes back: "Lunch menu"
        // does not match, and "Keynote notes" is a record of type 500, not 503. The reply arrives
        // later, hence the await.
        AppHarness.server.addRecord(503, 1, "Keynote slides");
        AppHarness.server.addRecord(503, 1, "Lunch menu");
        AppHarness.server.addRecord(500, 1, "Keynote notes");
        page = open(host, "Blog");
        call("query", "{\"query\": \"KEYNOTE\", \"callback\": \"found\"}");
        AppHarness.await(() -> String.valueOf(ran()).startsWith("window['found']("));
        String found = ran();
        assertTrue(found, found.startsWith("window['found'](") && found.contains("Keynote slides"));
        assertFalse(found, found.contains("Lunch") || found.contains("notes"));

        // person shows the name cached under "pn-" plus the id, stored with type 3, and the
        // positive button sends that name back. For profileName on id 9, the negative button
        // answers with an empty string.
        call("cacheWrite", "{\"key\": \"pn-7\", \"type\": 3, \"value\": \"Alex Morgan\"}");
        call("person", "{\"id\": \"7\", \"callback\": \"who\"}");
        assertEquals("Alex Morgan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("window['who'](\"Alex Morgan\");", answer(DialogInterface.BUTTON_POSITIVE));
        call("profileName", "{\"id\": \"9\", \"callback\": \"name\"}");
        assertEquals("window['name'](\"\");", answer(DialogInterface.BUTTON_NEGATIVE));

        // With an empty intro, the chooser's wrapped intent shares the page title and the link,
        // separated by a newline.
        call("share", "{\"id\": \"https://example.org/blog/1\", \"type\": 2, \"intro\": \"\"}");
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent shared = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Blog\nhttps://example.org/blog/1", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anAccessCodeFromTheFormSignsTheUserIn() throws Exception {
        AppHarness.server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        page = open(host, "Log in");
        // The Log in page is loaded as data whose HTML contains the accessCode form.
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("accessCode"));
        // A wrong code shows the checking toast and then an Error dialog. The right code reloads
        // the page data with the user's full name.
        call("accessCode", "{\"code\": \"9999\"}");
        assertEquals("Checking your access code\u2026", ShadowToast.getTextOfLatestToast());
        AppHarness.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Error"));
        call("accessCode", "{\"code\": \"1234\"}");
        AppHarness.await(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("Alex Morgan"));
    }

    @Test
    public void aHostLookupErrorShowsTheNoDataState() throws Exception {
        page = open(host, "Blog");
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // A timeout through the older callback leaves the page shown, as does the host-lookup
        // error below. That error comes with a request whose proxy answers false to every boolean
        // query, so isForMainFrame is false.
        client.onReceivedError(page.webView, WebViewClient.ERROR_TIMEOUT, "", "");
        // a subresource whose host is not found leaves the page shown
        client.onReceivedError(page.webView, (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "";
            }
        });
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        // Only a page-wide host-lookup error hides the WebView and shows the no-connection
        // message.
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "", "");
        assertEquals(View.INVISIBLE, page.webView.getVisibility());
        assertTrue(texts(page.getView()).contains("Unable to load this content. Please check your connection."));
    }

    @Test
    public void theFileChooserHandsBackAPhotoOrNothing() throws Exception {
        page = open(host, "Blog");
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        Uri photo = Uri.parse("content://media/external/images/1");
        // Each chooser call starts an activity, and its result calls the callback once. An OK
        // result with data gives a one-element array, while a cancel gives an empty array.
        chrome.onShowFileChooser(page.webView, answers::add, null);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        AppHarness.idle();
        chrome.onShowFileChooser(page.webView, answers::add, null);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        AppHarness.idle();
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[] {photo}, answers.get(0));
        assertEquals(0, answers.get(1).length);
    }

    @Test
    public void accessCodeLoginSavesSessionAndProfileAndReloadsThePage() throws Exception {
        ApiServer.Profile profile = AppHarness.server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        page = open(host, "Blog");
        // Loading about:blank first means the later return to the blog URL can only come from the
        // reload after login.
        page.webView.loadUrl("about:blank");
        page.onAccessCodeResult(new JSONObject("{\"code\":\"1234\"}"));
        AppHarness.await(() -> "https://example.org/blog".equals(shadowOf(page.webView).getLastLoadedUrl()));
        UserSession session = UserSession.get(host);
        // The session token must map to the profile's id on the server. The session, stored
        // profile and Localizer must all reflect the login.
        assertEquals(profile.id, AppHarness.server.tokens.get(session.token));
        assertEquals(profile.id, session.profileId);
        assertEquals("Morgan", session.lastName);
        assertEquals("Alex", ProfileStore.getProfile(host, profile.id).optString("firstName"));
        assertTrue(Localizer.get(host).loggedIn);
    }

    @Test
    public void aFailedLoginRequestIsTriedFourTimes() throws Exception {
        AppHarness.server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        page = open(host, "Blog");
        // With failNext at 10, every attempt fails, and the login request is tried exactly four
        // times. The sleeps and idle give a fifth attempt time to appear.
        AppHarness.server.failNext.set(10);
        page.onAccessCodeResult(new JSONObject("{\"code\":\"1234\"}"));
        AppHarness.await(() -> Collections.frequency(AppHarness.server.log, "POST /profile") == 4);
        Thread.sleep(300);
        AppHarness.idle();
        Thread.sleep(300);
        assertEquals(4, Collections.frequency(AppHarness.server.log, "POST /profile"));
    }
}
