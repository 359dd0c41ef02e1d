package app.pages;

import app.ui.WebViewFragment;

/** A web page (layout 503): the module's page at the link in field 2. The other web pages extend it. */
public class WebFragment extends WebViewFragment {

    @Override
    public void onPageReady() {
        // Subclasses change what loads by overriding getPageUrl.
        webView.loadUrl(getPageUrl());
    }

    protected String getPageUrl() {
        // Field 2 of the module holds the page's link.
        return localizer().getField(getItemType(), itemId, 2);
    }
}
