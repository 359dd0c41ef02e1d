package app.pages;

/** The text page (layout 500). */
public class TextFragment extends ContentFragment {
}
