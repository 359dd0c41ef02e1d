package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;
import app.data.ListItem;
import app.model.FilterStatus;
import app.util.ApiUrls;
import app.util.AppSettings;
import app.util.Localizer;
import app.util.UserSession;
import au.com.entegy.evie.Loader;

/** Test helper: a fresh app state, the stand-in API on a free port, and the app started as a user would. */
public final class AppHarness {
    public static ApiServer server;

    private AppHarness() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Resets the app's statics, starts the stand-in API and installs the project. */
    public static Context setUp(String project) throws Exception {
        // Clears what an earlier test left in the Localizer's statics.
        Localizer.reset();
        // Port 0 lets the system pick a free port, and the app's URLs then point at the address it
        // got.
        server = ApiServer.start(0);
        ApiUrls.setApiAddress(server.address());
        // Registers Picasso's provider, so Picasso.get() has a context under Robolectric.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.lifefitness.lfdist2022.com.squareup.picasso");
        AppSettings.installProject(context(), project);
        // The help pages, the notification prompt and the access-code prompt of a first launch have their own tests.
        AppSettings.putString(context(), "KEY_HELP_SHOWN_" + project, "1");
        AppSettings.putString(context(), "KEY_ASKED_android.permission.POST_NOTIFICATIONS", "1");
        // FilterStatus is marked complete for ListItem(1, 216) before any start.
        FilterStatus.complete(context(), new ListItem(1, 216));
        return context();
    }

    public static void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Replaces one part of the installed project's data; the next start reads it. */
    public static void putData(String key, Object value) throws Exception {
        // Reads the installed data, replaces one key and writes it back as UTF-8. The Localizer is
        // not reset here, so only a later start sees the change.
        byte[] data = Localizer.readData(context()).put(key, value).toString().getBytes(StandardCharsets.UTF_8);
        Files.write(AppSettings.getDataFile(context(), "content.json").toPath(), data);
    }

    /** Launches the Loader with the extras and follows the activity it starts. */
    public static <T extends Activity> T start(Intent extras) {
        Intent intent = new Intent(context(), Loader.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The Loader starts the host once the API answers; what earlier activities started is not it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity loader = Robolectric.buildActivity(Loader.class, intent).setup().get();
        return follow(loader);
    }

    /** Builds and shows the activity that this one started last (the Loader's, once the API answered). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        try {
            // Waits up to 10 s for the activity to start another.
            await(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            // The started intent names the class. It is built with that same intent so its extras
            // arrive.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            T shown = (T) Robolectric.buildActivity(type, next).setup().get();
            // Lets work the new activity posted during setup run before the test inspects it.
            idle();
            return shown;
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks answer), or fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so main-thread work posted by background tasks runs first.
            // The check comes before the deadline, so a condition true on the last pass still
            // passes.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads time between passes.
            Thread.sleep(20);
        }
    }

    /** Taps the shown row with this title, as a user would, and returns the page on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(FragmentActivity host, String title) {
        // tap throws when no shown view has this title.
        tap(host.getWindow().getDecorView(), title);
        return (T) top(host);
    }

    /** A stand-in profile (access code 1234) signed in on this device: its token in the session. */
    public static ApiServer.Profile signIn() {
        ApiServer.Profile profile = server.addProfile("1234", "Alex", "Morgan", "alex@example.org");
        // Registers token "t" plus the profile id with the server and stores the same token and id
        // in the saved session.
        server.tokens.put("t" + profile.id, profile.id);
        UserSession session = UserSession.get(context());
        session.token = "t" + profile.id;
        session.profileId = profile.id;
        session.save(context());
        // Resets so the Localizer reads its data again under the signed-in session.
        Localizer.reset();
        return profile;
    }

    /** The texts of the shown views under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, and empty texts are skipped. The order is
        // depth-first, parent before children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown view with this text, or the parent that takes its click, and lets the app answer. */
    public static View tap(View root, String text) {
        View view = find(root, text, true);
        if (view == null) {
            // Lists the shown texts so the miss is easy to see.
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        view.performClick();
        idle();
        return view;
    }

    /** The fragment added last: the open page, or the menu when none is open. */
    public static Fragment top(FragmentActivity host) {
        List<Fragment> shown = host.getSupportFragmentManager().getFragments();
        // Expects at least one fragment; an empty list throws.
        return shown.get(shown.size() - 1);
    }

    /** The first shown view under root whose text is the given one. */
    public static View find(View root, String text) {
        return find(root, text, false);
    }

    /** clickable: the match, or its nearest parent, that takes a click. */
    private static View find(View root, String text, boolean clickable) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        View target = root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
        // Climbs from a match to its nearest clickable parent. If there is none, the match is
        // dropped and the search goes on below it.
        while (clickable && target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target != null) {
            return target;
        }
        // Depth-first: the first match in child order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sets a field (a number) or other key of an item of the installed content, and reloads it. */
    public static void setValue(int template, int module, String key, Object value) throws Exception {
        JSONObject data = Localizer.readData(context());
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A key made only of digits goes into the item's "f" map, and any other key onto the
            // item itself. Example: setValue(230, 1, "10", "Hi") sets f["10"]. Every item with
            // that t and m is changed.
            if (item.getInt("t") == template && item.getInt("m") == module) {
                (key.matches("\\d+") ? item.getJSONObject("f") : item).put(key, value);
            }
        }
        try (FileWriter out = new FileWriter(AppSettings.getDataFile(context(), "content.json"))) {
            out.write(data.toString());
        }
        // Resets so the next read sees the written file.
        Localizer.reset();
    }
}
