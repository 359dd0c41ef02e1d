package app.pages;

/** The article page (layout 502). */
public class ArticleFragment extends ContentFragment {
}
