package app.engagement;

import java.util.Locale;

import app.pages.WebFragment;
import app.util.ApiUrls;
import app.util.Localizer;

/**
 * A poll (layout 600): the live session page of the module, in the user's language. The quiz, vote
 * and survey pages are the same kind of session page.
 */
public class PollFragment extends WebFragment {

    @Override
    protected String getPageUrl() {
        // Locale.ENGLISH keeps the id's digits in ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, ApiUrls.getSessionUrlFormat(), itemId, Localizer.getLanguage(getActivity()));
    }
}
