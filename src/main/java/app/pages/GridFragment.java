package app.pages;

/** The list page of layout 510. */
public class GridFragment extends DefaultFragment {
}
