package app.pages;

import android.text.TextUtils;

import app.data.ListItem;
import app.model.FilterStatus;
import app.util.ApiUrls;
import app.util.UserSession;

/**
 * A form page (layout 450, as the access-code prompt of template 216): the module's page at field 2,
 * else the built-in form: the item's text (field 7) and an access code box that the page bridge
 * sends for sign-in. Once the user is signed in the form is done: it marks its item complete and
 * names the user.
 */
public class FormFragment extends WebFragment {

    @Override
    public void onPageReady() {
        // Completion comes before the page check, so a signed-in user completes the item whether
        // the module shows its own page or the built-in form.
        if (localizer().isLoggedIn()) {
            FilterStatus.complete(getActivity(), new ListItem(itemId, getItemType()));
        }
        // A link at field 2 replaces the built-in form, and WebFragment loads it.
        if (!getPageUrl().isEmpty()) {
            super.onPageReady();
            return;
        }
        String body;
        if (localizer().isLoggedIn()) {
            UserSession session = UserSession.get(getActivity());
            // Names and terms are HTML-encoded because they are placed in markup.
            body = "<p>" + TextUtils.htmlEncode(session.firstName + " " + session.lastName) + "</p>";
        } else {
            // The button sends the typed code to the page bridge as JSON under 'accessCode'.
            body = "<p>" + TextUtils.htmlEncode(localizer().getField(getItemType(), itemId, 7)) + "</p>"
                    + "<input id='code' style='width:100%;font-size:18px'><p><button onclick=\"$callback.call('accessCode',"
                    + " JSON.stringify({code: document.getElementById('code').value}))\">"
                    + TextUtils.htmlEncode(localizer().getTerm(9)) + "</button></p>";
        }
        // The server's base URL becomes the page's origin, so relative links resolve against it.
        webView.loadDataWithBaseURL(ApiUrls.getBaseUrl(), "<html><body style='font-family:sans-serif;padding:16px'>" + body + "</body></html>", "text/html", "UTF-8", null);
    }
}
