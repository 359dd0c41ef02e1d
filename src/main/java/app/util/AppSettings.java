package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * App settings: the values kept in SharedPreferences, falling back to the installed project's
 * "settings"; the installed project itself (a copy of assets/projects/&lt;eventCode&gt; in the data
 * directory); and device metrics.
 */
public class AppSettings {
    private static final String PREFS = "app_settings";
    private static final String KEY_PROJECT = "KEY_PROJECT";
    /** The project the Loader installs on a first run. */
    public static final String DEFAULT_PROJECT = "expo";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The event code of the installed project, or "" when none is installed. */
    public static String getProject(Context context) {
        return prefs(context).getString(KEY_PROJECT, "");
    }

    /**
     * Replaces the data directory with the bundled project of this event code and makes it the
     * current project. Returns false, changing nothing, for an unknown code.
     */
    public static boolean installProject(Context context, String eventCode) {
        // The code is trimmed and lower-cased, so " Expo " finds projects/expo. Null or blank
        // becomes "" and is rejected without reading the assets.
        String code = eventCode == null ? "" : eventCode.trim().toLowerCase(Locale.ENGLISH);
        String[] files;
        try {
            // AssetManager.list gives an empty array for a path that is not a directory, so an
            // unknown code fails the length check.
            files = code.isEmpty() ? null : context.getAssets().list("projects/" + code);
        } catch (IOException e) {
            files = null;
        }
        if (files == null || files.length == 0) {
            return false;
        }
        // Old files are deleted only once the code is known to exist, so an unknown code leaves
        // the installed project in place.
        File dir = getDataDir(context);
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        try {
            byte[] buffer = new byte[8192];
            for (String name : files) {
                InputStream in = context.getAssets().open("projects/" + code + "/" + name);
                OutputStream out = new FileOutputStream(new File(dir, name));
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            AppLog.error(e.getMessage());
            return false;
        }
        // commit writes synchronously. The code is stored, and Localizer.reset runs, only after
        // every file was copied.
        prefs(context).edit().putString(KEY_PROJECT, code).commit();
        Localizer.reset();
        return true;
    }

    public static File getDataDir(Context context) {
        // mkdirs runs on every call, so the directory exists before any read or write.
        File dir = new File(context.getFilesDir(), "project");
        dir.mkdirs();
        return dir;
    }

    public static File getDataFile(Context context, String name) {
        return new File(getDataDir(context), name);
    }

    /** A stored value of any type read as an int, else the project setting, else 0. */
    public static int getInt(Context context, String key) {
        // getAll is used because getInt throws ClassCastException for a key stored as another
        // type.
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            if (value != null) {
                // A stored "42" or Long 42 gives 42. "4x" or true gives 0, not the project
                // setting.
                return Integer.parseInt(value.toString());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        // This is reached only when nothing is stored under the key.
        return Localizer.get(context).settings.optInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, "");
    }

    public static String getStringOrDefault(Context context, String key, String fallback) {
        String value = prefs(context).getString(key, null);
        // A stored empty string wins over the project setting; only an absent key falls back. A
        // non-string stored value makes getString throw.
        return value != null ? value : Localizer.get(context).settings.optString(key, fallback);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The key of the current user's session in the installed project ("0" before any login). */
    public static String getUserKey(Context context) {
        // The key includes the event code, so each project keeps its own user key.
        return prefs(context).getString("KEY_USER_ID_" + getProject(context), "0");
    }

    public static boolean isSessionValid(UserSession session) {
        return session != null && hasValue(session.token);
    }

    public static boolean hasValue(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isNotEmpty(String value) {
        return hasValue(value);
    }

    /** A device id made once and kept. */
    public static String getDeviceId(Context context) {
        String id = prefs(context).getString("KEY_DEVICE_ID", null);
        // The id is made on the first call and stored. Clearing app data makes a new one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("KEY_DEVICE_ID", id).apply();
        }
        return id;
    }

    public static String getUserAgent(WebView webView) {
        // This keeps the WebView's own agent string and appends the app marker.
        return webView.getSettings().getUserAgentString() + " EventApp/Android";
    }

    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isDarkColor(int color) {
        // Luma with 0.299/0.587/0.114 weights, scaled to 0..1. Pure green (0,255,0) gives 0.587,
        // not dark; pure blue gives 0.114, dark.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.5;
    }

    private static boolean flag(String key) {
        Localizer l = Localizer.current();
        // False when Localizer.current() is null or the setting is absent.
        return l != null && l.settings.optBoolean(key, false);
    }

    public static boolean hasParallaxHeader() {
        return flag("KEY_PARALLAX_HEADER");
    }

    /** Whether the device can move the header as a list scrolls: every supported SDK can. */
    public static boolean isParallaxEnabled() {
        return true;
    }

    public static boolean hasTranslucentStatusBar() {
        return flag("KEY_TRANSLUCENT_STATUS_BAR");
    }

    public static boolean shouldOffsetTop() {
        return hasTranslucentStatusBar();
    }

    public static boolean isFullScreen() {
        return flag("KEY_FULL_SCREEN");
    }

    public static boolean animationsEnabled() {
        return flag("KEY_ANIMATIONS");
    }

    /** Fades a hidden header in. */
    public static void showHeaderView(View view) {
        // Alpha is set to 0 before VISIBLE so the view never shows at full opacity before the
        // fade.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }

    public static void showSubHeaderLayout(View view) {
        showHeaderView(view);
    }
}
