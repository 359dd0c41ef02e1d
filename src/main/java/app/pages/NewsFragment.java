package app.pages;

/** The news list (layout 524). */
public class NewsFragment extends DefaultFragment {
}
