package app.pages;

/** The list page of layout 532 (template type 22 with feature 7). */
public class ListingFragment extends DefaultFragment {
}
