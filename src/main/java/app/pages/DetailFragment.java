package app.pages;

import app.ui.TabFragment;

/** The detail page (layout 200): the template's sections, without pull to refresh. */
public class DetailFragment extends TabFragment {
}
