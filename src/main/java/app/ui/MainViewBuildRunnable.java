/*
 * Builds a fragment's main view inside a Runnable, logging rather than rethrowing any failure. It
 * then fades in header views that are still hidden when animations are enabled, and finally calls
 * onMainViewBuilt. onMainViewBuilt runs even when mainLayout is null or the build throws, so it
 * cannot assume the content exists.
 */
package app.ui;

import android.view.View;

import app.util.AppLog;
import app.util.AppSettings;

class MainViewBuildRunnable implements Runnable {
    final BaseContentFragment fragment;

    MainViewBuildRunnable(BaseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mainLayout != null) {
            try {
                fragment.buildMainView(fragment.mainLayout);
            } catch (Exception e) {
                AppLog.e("Unable to build Main View:" + e.getMessage());
            }
        }

        // reveal the header views if they are still hidden
        if (fragment.parallaxHeader != null) {
            // Only INVISIBLE headers are revealed; GONE or already visible ones are left as they
            // are.
            if (fragment.parallaxHeader.getView().getVisibility() == View.INVISIBLE && AppSettings.animationsEnabled()) {
                AppSettings.showHeaderView(fragment.parallaxHeader.getView());
            }
        }
        if (fragment.subHeaderLayout != null) {
            if (fragment.subHeaderLayout.getVisibility() == View.INVISIBLE && AppSettings.animationsEnabled()) {
                AppSettings.showSubHeaderLayout(fragment.subHeaderLayout);
            }
        }

        fragment.onMainViewBuilt();
    }
}
