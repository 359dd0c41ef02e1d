package app.pages;

import app.ui.TabFragment;

/** The contact page (layout 506): its contact sections write, call or text. */
public class ContactFragment extends TabFragment {
}
