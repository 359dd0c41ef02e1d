package app.pages;

/** The list page of layout 300, the one with the filter bar (field 105). */
public class GalleryFragment extends DefaultFragment {
}
