package app.pages;

/** The list page of layout 502 when feature 4017 is on. */
public class NewListFragment extends DefaultFragment {
}
