package app.pages;

/** The list of places (layout 531); a place opens its map page. */
public class MapListFragment extends DefaultFragment {
}
