/*
 * Stand-in for the error-reporting service's client library, which is not available here and whose
 * service these machines cannot reach: it writes what the app reports to the Android log instead.
 */
package com.bugsnag.android;

import android.util.Log;

public class Bugsnag {
    private static final String TAG = "Bugsnag";

    public static void notify(Throwable error) {
        Log.e(TAG, "notify", error);
    }

    public static void leaveBreadcrumb(String message) {
        Log.i(TAG, "breadcrumb: " + message);
    }
}
