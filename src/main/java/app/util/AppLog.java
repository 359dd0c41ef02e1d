/*
 * Writes Android log entries at debug, info and error level under one shared tag, with logf taking
 * the caller's tag instead, and holds int constants that other code passes on as term ids or list
 * style numbers; the format helpers use an English locale so output does not shift with the device
 * language.
 */
package app.util;

import android.util.Log;

import java.util.Locale;

/**
 * Log calls, and the ids of the terms (see Localizer.getTerm) used for common messages.
 */
public class AppLog {
    private static final String TAG = "EventApp";

    public static final int SUCCESS_TITLE = 300;
    public static final int ERROR_TITLE = 301;
    public static final int ERROR_MESSAGE_ID = 302;
    public static final int ERROR_TOAST_STRING = 303;
    public static final int GENERIC_ERROR_MESSAGE = 54;
    public static final int REPORT_HEADER = 310;
    public static final int REPORT_OVERVIEW = 311;
    public static final int REPORT_HINT = 312;
    public static final int REPORT_FAILED = 313;
    public static final int TEXT_PAGE_ERROR = 320;
    public static final int TEXT_ACTION_ERROR = 321;
    public static final int TEXT_SELF_LINK = 322;
    public static final int TEXT_EMAIL_PROMPT = 323;
    public static final int TEXT_CONFIRM_TITLE = 324;
    public static final int TEXT_CONFIRM_MESSAGE = 325;
    public static final int TEXT_CONFIRM_ALTERNATE = 326;
    public static final int TITLE_STRING = 327;
    public static final int TEXT_LOGIN_TITLE = 328;
    public static final int TEXT_LOGIN_PROMPT = 329;
    public static final int forceUpdateTerm = 330;
    public static final int unavailableTitleTerm = 331;
    public static final int unavailableMessageTerm = 332;

    /** List styles whose rows are drawn without dividers (the large-image rows). */
    public static final int[] undividedStyles = {103, 104, 250, 251};

    public static void debug(String message) {
        // String.valueOf makes a null message appear in the log as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void debugFormat(String format, Object... args) {
        // Locale.ENGLISH keeps number output fixed: "%.1f" with 2.5 gives "2.5" on every device,
        // not "2,5" where a comma is the decimal mark.
        debug(String.format(Locale.ENGLISH, format, args));
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Logs at info level under the given tag rather than TAG.
     */
    public static void logf(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.ENGLISH, format, args));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Only forwards to e, so both names log at error level under TAG.
     */
    public static void error(String message) {
        e(message);
    }
}
