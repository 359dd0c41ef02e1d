/*
 * Opens a results page for the tapped view. The view's tag and the activity's language fill the
 * results URL format, and the page opens in the fragment's results stack.
 */
package app.ui;

import android.view.View;

import java.util.Locale;

import app.util.ApiUrls;
import app.util.LinkOpener;
import app.util.Localizer;

class ResultsShareClickListener implements View.OnClickListener {
    final BaseContentFragment fragment;

    ResultsShareClickListener(BaseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Locale.ENGLISH keeps the formatting of values in the URL independent of the device
        // locale.
        String shareAction = String.format(Locale.ENGLISH, ApiUrls.getResultsUrlFormat(), view.getTag(), Localizer.getLanguage(fragment.getActivity()));

        LinkOpener.openPage(fragment.getHostActivity(), "Results", shareAction, fragment.resultsStackId);
    }
}
