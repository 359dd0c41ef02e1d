/*
 * Drives TemplateNavigator through the menu rows of the expo project and checks where each
 * (template, module) pair leads: the fragment pushed, the activity or link started, the dialog or
 * toast shown, and the back stack left behind. Helpers find a row by the ListItem tag on its view
 * and read the top fragment, the back-stack names, the next started intent, and the latest toast
 * and dialog. tap() resets the toast and dialog shadows first, so each check sees only what that
 * tap produced. Routing also depends on the features, flags and preview mode held in Localizer,
 * which some tests change partway through.
 */
package app.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.data.ListItem;
import app.engagement.*;
import app.pages.*;
import app.screens.*;
import app.ui.AlertHostFragment;
import app.ui.EvieFragment;
import app.util.AppSettings;
import app.util.Localizer;
import app.util.UserSession;
import au.com.entegy.evie.TabletUI.TabletRootView;

/** Routing from the menu rows of the bundled expo project, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class TemplateNavigatorTest {
    /**
     * Static so the static helpers can reach it; setUp assigns a fresh host before each test.
     */
    static AlertHostFragment host;

    @Before
    public void setUp() throws Exception {
        AppHarness.setUp("expo");
        host = AppHarness.start(null);
    }

    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    /** Taps the menu row that opens (template, module). */
    static void tap(int t, int m) {
        // Clearing both shadows makes a null toast() or dialog() mean that this tap produced none.
        ShadowToast.reset();
        ShadowDialog.reset();
        row(host.getWindow().getDecorView(), t, m).performClick();
        AppHarness.idle();
    }

    /**
     * Depth-first search for the first view whose ListItem tag has type t and subtype m; returns
     * null when none matches, and tap's performClick on that null then throws a
     * NullPointerException.
     */
    static View row(View v, int t, int m) {
        if (v.getTag() instanceof ListItem && ((ListItem) v.getTag()).getType() == t && ((ListItem) v.getTag()).getSubType() == m) {
            return v;
        }
        // The loop body only runs for a ViewGroup; for a leaf the condition fails at once and the
        // search returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), t, m);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes the last fragment in the manager's list as the page on top; an empty list makes
     * get(-1) throw.
     */
    static Fragment top() {
        List<Fragment> shown = host.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    /** The back stack's stack ids, e.g. "1001,1002". */
    static String stack() {
        FragmentManager fm = host.getSupportFragmentManager();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            // Example: entries named 1001 and 1002 give "1001,1002"; an empty back stack gives "",
            // which tests use to assert that no page was pushed.
            names.append(i > 0 ? "," : "").append(fm.getBackStackEntryAt(i).getName());
        }
        return names.toString();
    }

    /** The activity the host started last, as "Class url" or "ACTION data". */
    static String started() {
        // Each call takes the next started intent off the shadow's queue, so a second call sees
        // the following intent or null.
        Intent i = shadowOf(host).getNextStartedActivity();
        return i == null ? null : what(i);
    }

    static String what(Intent i) {
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            return "chooser " + what(inner);
        }
        return i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("url")
                : i.getAction().replace("android.intent.action.", "") + " " + i.getDataString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<String> texts(Dialog d) {
        return AppHarness.texts(d.getWindow().getDecorView());
    }

    /**
     * Clicks the given button of the latest dialog, which must be an AlertDialog, then runs the
     * work the click posted.
     */
    static void button(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        AppHarness.idle();
    }

    /**
     * Children are searched before the view itself; returns the first EditText in depth-first
     * order, or null.
     */
    static EditText input(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = input(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    /**
     * Each row is {template, module, expected fragment class}. Every tap must leave that class on
     * top as the single back-stack entry 1001, with no toast.
     */
    static void assertPages(Object[][] table) {
        for (Object[] row : table) {
            tap((Integer) row[0], (Integer) row[1]);
            String at = row[0] + "/" + row[1];
            assertEquals(at, row[2], top().getClass());
            assertEquals(at, "1001", stack());
            assertNull(at, toast());
            // Layouts 511 to 514 skip the navigationLevel check; every other EvieFragment page
            // must report 1001, the same value as its stack id.
            if (top() instanceof EvieFragment && ((Integer) row[0] < 511 || (Integer) row[0] > 514)) {
                assertEquals(at, 1001, ((EvieFragment) top()).navigationLevel);
            }
        }
    }

    @Test
    public void eachLayoutAndTemplateTypePushesItsPage() throws Exception {
        assertPages(new Object[][]{{100, 1, DefaultFragment.class}, {101, 1, DefaultVariantFragment.class},
                {200, 1, DetailFragment.class}, {300, 1, GalleryFragment.class}, {301, 1, ContentFragment.class},
                {303, 1, ContentFragment.class}, {450, 1, FormFragment.class}, {500, 1, TextFragment.class},
                {502, 1, ArticleFragment.class}, {503, 1, WebFragment.class}, {506, 1, ContactFragment.class},
                {509, 1, EventFragment.class}, {510, 1, GridFragment.class}, {510, 2, SearchFragment.class},
                {511, 1, SignupFragment.class}, {512, 1, ImageFragment.class}, {513, 1, LoginFragment.class},
                {514, 1, StatusFragment.class}, {515, 1, SettingsFragment.class}, {517, 1, ProfileFragment.class},
                {519, 1, ReportFragment.class}, {521, 1, ScannerFragment.class}, {522, 1, AudioFragment.class},
                {524, 1, NewsFragment.class}, {527, 1, TextFragment.class}, {528, 1, GroupFragment.class},
                {529, 1, ExpandableFragment.class}, {530, 1, PagerFragment.class}, {531, 1, MapListFragment.class},
                {600, 1, PollFragment.class}, {601, 1, QuizFragment.class}, {602, 1, VoteFragment.class},
                {603, 1, CalendarFragment.class}, {604, 1, SurveyFragment.class},
                // template types: 22 and 24 (via its link) list with feature 7, 20 and 21 (via its link) child lists
                {22, 1, ListingFragment.class}, {24, 1, ListingFragment.class}, {20, 1, ChildListFragment.class},
                {21, 1, ChildListFragment.class}, {5, 1, ContentFragment.class}, {90, 1, FilterSelectFragment.class}});
        // The last row opened was 90/1, so the page on top reports item id 1.
        assertEquals(1, ((EvieFragment) top()).itemId);
        // without feature 7 the typed templates keep their own layouts; feature 4017 swaps articles for the new list
        Localizer.get(host).data.put("features", new JSONArray("[4017]"));
        assertPages(new Object[][]{{22, 1, GalleryFragment.class}, {24, 1, GalleryFragment.class},
                {20, 1, ContentFragment.class}, {21, 1, ContentFragment.class}, {502, 1, NewListFragment.class}});
    }

    @Test
    public void layoutsStartTheirActivitiesLinksAndDialogs() throws Exception {
        tap(400, 1);
        // Link layouts start an activity and push no page; rows 400 and 508 start VIEW intents,
        // while 405 and 516 start the fullscreen web view with the row's URL.
        assertEquals("VIEW https://example.org/tickets", started());
        tap(405, 1);
        assertEquals("CorePageFullscreenWebviewActivity https://example.org/stream", started());
        tap(508, 1);
        assertEquals("VIEW https://www.youtube.com/watch?v=expo2022", started());
        tap(516, 1);
        assertEquals("CorePageFullscreenWebviewActivity https://example.org/help", started());
        tap(461, 1);
        // Layout 461 opens an activity that receives stack id 1001, takes the row's title, and
        // loads the URL in a WebView that is its first content child.
        Activity web = AppHarness.follow(host);
        assertEquals(1001, web.getIntent().getIntExtra("stackId", 0));
        assertEquals("Floor guide", web.getTitle());
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/guide", shadowOf(page).getLastLoadedUrl());
        tap(504, 1);
        Activity map = AppHarness.follow(host);
        assertEquals("PhoneMappingActivity", map.getClass().getSimpleName());
        assertTrue(AppHarness.texts(map.getWindow().getDecorView()).containsAll(List.of("Map", "Hall A")));
        tap(550, 1);
        Activity live = AppHarness.follow(host);
        assertEquals("InteractiveSessionActivity", live.getClass().getSimpleName());
        assertEquals("Opening keynote", live.getTitle());
        // a template 96 page opened from a template 86 item maps that item
        TemplateNavigator.openModule(host, host, 96, 1, new ListItem(1, 86), null, 1000, 0);
        AppHarness.idle();
        assertEquals("Booth 12: Row Fitness", AppHarness.follow(host).getTitle());
        // with the floorplan flag the map row opens the floorplan for a result
        Localizer.get(host).data.put("flags", 8192);
        tap(504, 1);
        // Request code 9 shows that the floorplan was started for a result, unlike the plain map
        // start above.
        assertEquals(9, shadowOf(host).getNextStartedActivityForResult().requestCode);
        // 518: the module as a dialog whose OK opens its link
        tap(518, 1);
        assertTrue(texts(dialog()).contains("Visit the expo website?"));
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("CorePageFullscreenWebviewActivity https://example.org/expo", started());
        // The dialog path and its link push no page, so the back stack stays empty.
        assertEquals("", stack());
    }

    @Test
    public void missingTemplateOrUnsupportedLayoutShowsThePageError() throws Exception {
        // With the template file deleted, the tap shows the page error toast, and loadTemplate
        // later returns null for 500.
        assertTrue(new File(AppSettings.getDataDir(host), "500.elf").delete());
        tap(500, 1);
        assertEquals("This page could not be opened.", toast());
        try (FileWriter out = new FileWriter(new File(AppSettings.getDataDir(host), "101.elf"))) {
            out.write("{\"templateType\": 101, \"layoutType\": 999}");
        }
        tap(101, 1);
        assertEquals("This page could not be opened.", toast());
        // Truncated JSON makes loadTemplate return null, as it does for a missing file.
        try (FileWriter out = new FileWriter(new File(AppSettings.getDataDir(host), "300.elf"))) {
            out.write("{\"layoutType\": 300,");
        }
        assertNull(TemplateNavigator.loadTemplate(host, 300));
        assertNull(TemplateNavigator.loadTemplate(host, 500));
        tap(300, 1);
        assertEquals("This page could not be opened.", toast());
        // None of the three failures pushed a page.
        assertEquals("", stack());
    }

    @Test
    public void template5ShowsTheLinkedItemsContent() {
        tap(5, 1);
        assertTrue(AppHarness.find(host.getWindow().getDecorView(), "Welcome to the expo. Doors open at 9:00.") != null);
    }

    @Test
    public void openModuleChecksRestrictionSessionLimitsAndDepth() throws Exception {
        // Row 500/9 opens nothing: no dialog appears and the back stack stays empty.
        tap(500, 9);
        assertNull(dialog());
        assertEquals("", stack());
        // built-in (2) and downloaded (502/3) modules need a signed-in user
        for (int[] item : new int[][]{{2, 1}, {502, 3}}) {
            tap(item[0], item[1]);
            // Both rows show the same unavailable dialog and push no page until a session token is
            // saved.
            assertEquals(List.of("Unavailable", "This feature is not available yet.", "OK"), texts(dialog()));
            assertEquals("", stack());
        }
        UserSession session = UserSession.get(host);
        session.token = "token";
        session.save(host);
        tap(2, 1);
        assertEquals(EmptyPageFragment.class, top().getClass());
        tap(502, 3);
        assertEquals(ArticleFragment.class, top().getClass());
        // a session missing from the content: the page error
        Localizer.get(host).getItem(502, 1).put("children", new JSONArray("[[500, 77]]"));
        tap(502, 1);
        assertEquals("This page could not be opened.", toast());
        // limits naming another module open that one
        tap(100, 2);
        assertEquals(DefaultFragment.class, top().getClass());
        assertEquals(1, ((EvieFragment) top()).itemId);
        // With 16 as the last argument the default page stays on top; with 15 the text page is
        // pushed.
        TemplateNavigator.openModule(host, host, 500, 1, null, null, 1000, 16);
        AppHarness.idle();
        assertEquals(DefaultFragment.class, top().getClass());
        TemplateNavigator.openModule(host, host, 500, 1, null, null, 1000, 15);
        AppHarness.idle();
        assertEquals(TextFragment.class, top().getClass());
    }

    @Test
    public void accessCheckedPageOpensOn200AsksToLogInOn400AndFailsWithoutAnswer() throws Exception {
        AppHarness.server.addProfile("5678", "Sam", "Lee", "sam@example.org");
        // Each pair is an access code and the toast it must produce; the valid code gives no
        // toast, and the module page opens.
        String[][] tries = {{"0000", "That access code is not valid."}, {"5678", null}};
        for (String[] code : tries) {
            tap(501, 1);
            // Layout 501 first shows a LoginPrompt dialog, whose input takes the code.
            AppHarness.await(() -> dialog() instanceof LoginPrompt);
            input(dialog().getWindow().getDecorView()).setText(code[0]);
            AppHarness.find(dialog().getWindow().getDecorView(), "OK").performClick();
            AppHarness.await(() -> toast() != null || top() instanceof ModuleFragment);
            assertEquals(code[1], toast());
        }
        AppHarness.await(() -> top() instanceof ModuleFragment);
        // signed in, the profile is synced too
        AppHarness.await(() -> AppHarness.server.log.lastIndexOf("POST /sync") > AppHarness.server.log.indexOf("POST /profile"));
        // The log is copied before it is changed; removing the first sync from the sub-list view
        // also removes it from the copy, so the last three entries can be checked in order.
        List<String> log = new java.util.ArrayList<>(AppHarness.server.log);
        assertTrue(log.subList(log.indexOf("POST /profile"), log.size()).remove("POST /sync"));
        assertEquals(List.of("POST /access", "POST /profile", "POST /access"), log.subList(log.size() - 3, log.size()));
        // With the next request failing, the access check shows the connection error dialog
        // instead of the prompt.
        AppHarness.server.failNext.set(1);
        tap(501, 1);
        AppHarness.await(() -> dialog() != null);
        assertEquals(List.of("Error", "Unable to load this content. Please check your connection.", "OK"), texts(dialog()));
    }

    @Test
    public void mappedActionKinds() throws Exception {
        tap(10, 1);
        // Row 10/1 starts a chooser wrapped around a VIEW intent; 10/2 pushes a text page; 10/3
        // refers to itself and only toasts.
        assertEquals("chooser VIEW https://example.org/expo", started());
        tap(10, 2);
        assertEquals(TextFragment.class, top().getClass());
        tap(10, 3);
        assertEquals("This action links to itself.", toast());
        tap(10, 4);
        assertEquals(MessageFragment.class, top().getClass());
        assertEquals(1001, ((EvieFragment) top()).navigationLevel);
        assertTrue(AppHarness.texts(top().getView()).contains("Lunch is served in hall C."));
        // Storing either "9" or "x" under key "42" of the item's "f" object makes the same row
        // toast that the action is not available.
        for (String kind : new String[]{"9", "x"}) {
            Localizer.get(host).getItem(10, 4).getJSONObject("f").put("42", kind);
            tap(10, 4);
            assertEquals("This action is not available.", toast());
        }
    }

    @Test
    public void confirmDialogEmailsOrOpensTheDocument() throws Exception {
        tap(10, 5);
        assertEquals(List.of("Send document", "Would you like this document emailed to you?"), texts(dialog()).subList(0, 2));
        // The negative button views the document directly; the positive one asks for an email
        // address in a second dialog.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("VIEW https://example.org/brochure.pdf", started());
        tap(10, 5);
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(texts(dialog()).contains("Enter your email address to receive this document."));
        // The spaces around the address are trimmed before it is saved to the session, as the
        // later email assertion shows; the saved address then pre-fills the next prompt.
        input(dialog().getWindow().getDecorView()).setText(" me@example.org ");
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Preparing document..."));
        AppHarness.await(() -> "Document 5 is on its way to me@example.org".equals(toast()));
        assertEquals("me@example.org", UserSession.get(host).email);
        tap(10, 5);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("me@example.org", input(dialog().getWindow().getDecorView()).getText().toString());
        button(AlertDialog.BUTTON_NEGATIVE);
        // kind 0: the alternate button opens the document when it is on the device, else exports it
        tap(10, 6);
        button(AlertDialog.BUTTON_NEGATIVE);
        AppHarness.await(() -> "Document 6 is on its way to me@example.org".equals(toast()));
        // Index 1 is the second export, the one for module 6; the value is compared as the double
        // 6.0.
        assertEquals(6.0, AppHarness.server.exports.get(1).get("moduleId"));
        // Creating the file puts the document on the device, which switches the same button from
        // exporting to opening it.
        assertTrue(new File(AppSettings.getDataDir(host), "price-list-2022.pdf").createNewFile());
        tap(10, 6);
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(started().matches("CorePageFullscreenWebviewActivity file:.*/price-list-2022.pdf"));
        // flag 32: exported only in preview mode
        tap(10, 7);
        button(AlertDialog.BUTTON_NEGATIVE);
        assertNull(toast());
        Localizer.get(host).previewMode = true;
        tap(10, 7);
        button(AlertDialog.BUTTON_NEGATIVE);
        // Three exports in all, for modules 5, 6 and now 7.
        AppHarness.await(() -> AppHarness.server.exports.size() == 3);
    }

    @Test
    public void queuedOpenWaitsForTheBackStackOnAPhone() {
        // On a phone, queuing with an empty back stack opens nothing at first; module 100 is on
        // top only after a page has been tapped, and going back empties the stack again.
        TemplateNavigator.queueModuleOpen(host, host, 100, 1, null, null, null, 1000, 0);
        AppHarness.idle();
        assertEquals("", stack());
        tap(500, 1);
        assertEquals(DefaultFragment.class, top().getClass());
        host.onBackPressed();
        AppHarness.idle();
        assertEquals("", stack());
        // from a page: that page closes, then the module opens
        tap(500, 1);
        // Passing the open page as the origin closes it first, so the stack still holds a single
        // entry, 1001.
        TemplateNavigator.queueModuleOpen(host, host, 100, 1, null, null, top(), 1000, 0);
        AppHarness.idle();
        assertEquals(DefaultFragment.class, top().getClass());
        assertEquals("1001", stack());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensQueuedModulesAtOnceAndMapsOnTheTabletScreen() {
        // The sw600dp qualifier makes the host a tablet root view. There a queued open shows at
        // once, and the map row starts the tablet map activity with no "url" extra, shown as null.
        assertTrue(host instanceof TabletRootView);
        TemplateNavigator.queueModuleOpen(host, host, 100, 1, null, null, null, 1000, 0);
        AppHarness.idle();
        assertEquals(DefaultFragment.class, top().getClass());
        tap(504, 1);
        assertEquals("TabletMappingActivity null", started());
    }
}
