package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.fragment.app.FragmentActivity;

import au.com.entegy.evie.Core.Page.CorePageFullscreenWebviewActivity;

import java.io.File;
import java.util.Locale;

/**
 * Opens links: in the app's own web page, in another app, on the phone, map or calendar, or on the
 * clipboard. The navigator passed in is the host activity.
 */
public class LinkOpener {

    /**
     * Opens a link by its mode: 1 in an outside browser, 7 in the app that handles it (a video),
     * any other mode in the app's web page with the title.
     */
    public static void open(MainNavigator navigator, int stackId, int mode, String link, String title) {
        // The navigator must be a FragmentActivity for mode 1 and a Context for mode 7, or the
        // cast throws ClassCastException.
        if (mode == 1) {
            openExternal((FragmentActivity) navigator, link);
        } else if (mode == 7) {
            openUrl((Context) navigator, link);
        } else {
            openSession(navigator, title, link, stackId);
        }
    }

    /** A web link opens in the app's web page, any other (mailto:, tel:, geo:) in its app. */
    public static void open(FragmentActivity activity, String link) {
        if (link.startsWith("http")) {
            openWebView(activity, link, "");
        } else {
            openUrl(activity, link);
        }
    }

    /** Shows the link in the app that handles it; a link without a scheme is taken as http. */
    public static void openUrl(Context context, String url) {
        // A colon anywhere counts as a scheme, so "host:8080/x" is left as it is.
        if (!url.contains(":")) {
            url = "http://" + url;
        }
        // This throws ActivityNotFoundException when no app handles the URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Lets the user choose the outside app that shows the link. */
    public static void openExternal(FragmentActivity activity, String url) {
        // A null title lets the chooser use the system's default.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
    }

    /** The app's own full-screen web page. */
    public static void openWebView(FragmentActivity activity, String url, String title) {
        Intent intent = new Intent(activity, CorePageFullscreenWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /** A session's (or any) web page in the app, titled. */
    public static void openSession(MainNavigator navigator, String title, String url, int stackId) {
        openWebView((FragmentActivity) navigator, url, title);
    }

    /** The web page of a session by its id, in the given language or else the user's. */
    public static void openSessionItem(MainNavigator navigator, int stackId, int sessionId, String title, String language) {
        String lang = language != null ? language : Localizer.getLanguage((FragmentActivity) navigator);
        // Session 42 with "en" gives "<address>/sessions/42?lang=en". Locale.ENGLISH keeps the
        // digits ASCII.
        openSession(navigator, title, String.format(Locale.ENGLISH, ApiUrls.getSessionUrlFormat(), sessionId, lang), stackId);
    }

    public static void openPage(MainNavigator navigator, String title, String url, int stackId) {
        openSession(navigator, title, url, stackId);
    }

    /** A file of the project: from the data directory, else the one bundled with the app. */
    public static void openFile(FragmentActivity activity, String name) {
        File file = new File(AppSettings.getDataDir(activity), name);
        String bundled = "file:///android_asset/projects/" + AppSettings.getProject(activity) + "/" + name;
        // The data directory comes first, so a file written there overrides the bundled one of the
        // same name.
        openWebView(activity, file.exists() ? Uri.fromFile(file).toString() : bundled, name);
    }

    /** A point on the map app, labelled. */
    public static void openMap(FragmentActivity activity, String latitude, String longitude, String label) {
        String point = latitude.trim() + "," + longitude.trim();
        // "-27.47", "153.02", "Hall A" give "geo:-27.47,153.02?q=-27.47,153.02(Hall%20A)". The
        // label is encoded so spaces and parentheses don't break the query.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(label) + ")")));
    }

    /** Dials the number; an extension is dialled after a pause. */
    public static void openPhone(FragmentActivity activity, String number, String extension) {
        // The comma is the dialler's pause: "5551234" with extension "12" dials "5551234,12". A
        // null extension throws.
        String dial = extension.trim().isEmpty() ? number.trim() : number.trim() + "," + extension.trim();
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", dial, null)));
    }

    /** Adds an event to the calendar app; start and end are epoch milliseconds. */
    public static void openCalendar(FragmentActivity activity, String title, String start, String end, String location) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        // parseLong throws NumberFormatException for a value that is not a whole number, and
        // nothing here catches it.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(start.trim()));
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(end.trim()));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        activity.startActivity(intent);
    }

    /** An email address is written to, a phone number dialled, anything else opened. */
    public static void openPrimary(FragmentActivity activity, String value) {
        // Only an '@' with no ':' counts as a bare address. "mailto:a@b" has a colon and goes to
        // openUrl.
        if (value.contains("@") && !value.contains(":")) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null)));
        } else if (value.matches("[+0-9 ()-]+")) {
            openPhone(activity, value, "");
        } else {
            openUrl(activity, value);
        }
    }

    /** A phone number gets a text message; anything else is shared as text. */
    public static void openAlternate(FragmentActivity activity, String value) {
        if (value.matches("[+0-9 ()-]+")) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", value.trim(), null)));
        } else {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, value);
            activity.startActivity(Intent.createChooser(send, null));
        }
    }

    public static void copy(FragmentActivity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text doubles as the clip label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
