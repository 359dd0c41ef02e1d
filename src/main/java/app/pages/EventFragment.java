package app.pages;

import app.ui.TabFragment;

/** The event page (layout 509). */
public class EventFragment extends TabFragment {
}
