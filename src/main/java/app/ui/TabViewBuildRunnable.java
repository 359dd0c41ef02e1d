/*
 * Builds a tab fragment's main view when run, skipping the build when mainLayout is null and
 * logging, not rethrowing, any failure. Unlike MainViewBuildRunnable, it reveals no headers and
 * calls no completion hook.
 */
package app.ui;

import app.util.AppLog;

class TabViewBuildRunnable implements Runnable {
    final BaseContentFragment fragment;

    TabViewBuildRunnable(BaseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mainLayout != null) {
            try {
                fragment.buildMainView(fragment.mainLayout);
            } catch (Exception e) {
                AppLog.e("Unable to build Main View in Tab:" + e.getMessage());
            }
        }
    }
}
