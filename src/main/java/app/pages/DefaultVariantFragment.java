package app.pages;

/** The list page of layout 101. */
public class DefaultVariantFragment extends DefaultFragment {
}
