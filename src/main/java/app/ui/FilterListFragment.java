/*
 * List fragment that shows a template's items with an optional filter bar for categories and text
 * search, plus a parallax header that collapses as the list scrolls. createFilterBar decides which
 * parts of the bar appear and wires the category button and a SearchTextWatcher on the search
 * field. updateCategories and refreshList reapply the saved query through applyFilter, which swaps
 * the adapter's rows. setupContent builds the list view and, when parallax is enabled, a header
 * spacer, status-bar scrim and FilterScrollListener that moves the toolbar. setSearchMode pins the
 * toolbar at the top while searching.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lifefitness.lfdist2022.R;

import java.util.ArrayList;

import app.model.Category;
import app.data.FilterRepository;
import app.data.ListItem;
import app.pager.SessionListAdapter;
import app.util.AppLog;
import app.util.AppSettings;
import app.util.Localizer;
import app.widget.FilterDialog;
import app.widget.FilterListView;
import app.widget.ListDivider;

public class FilterListFragment extends EvieFragment {

    /**
     * applyFilter replaces its rows, so it must be set before any query is applied.
     */
    public SessionListAdapter adapter;

    public FilterListView listView;

    /**
     * Last search text; refreshList(true) reapplies it, and an empty value shows all items.
     */
    protected CharSequence query = "";

    /**
     * Set by setSearchMode; setupContent reads it to restore search mode when the views are
     * rebuilt.
     */
    protected boolean inSearch = false;

    boolean searchRequested = false;

    /**
     * Created on the first showFilterDialog call and reused after that.
     */
    protected FilterDialog filterDialog;

    /**
     * Empty first header of the list when parallax is on, null otherwise; FilterScrollListener
     * measures scrolling from its top.
     */
    protected View headerSpacer;

    protected View categoriesView;

    /**
     * Status-bar-high band in theme colour 8, made only with parallax and a translucent status bar
     * outside split view; its alpha tracks how far the header has scrolled.
     */
    protected View scrimView;

    /** Shows the categories on the filter bar, then stores the selection and refreshes with the current query. */
    final void updateCategories(ArrayList<Category> categories) {
        showCategories((TextView) rootView.findViewById(R.id.filter_categories_text), categories);
        selectedCategories = categories;
        // Refreshes with applyQuery true so the current search text is kept across the new
        // selection.
        refreshList(true);
    }

    /**
     * Shows the localized term 44 when no categories are chosen. Otherwise it shows the names
     * joined by commas, cut to 30 characters plus an ellipsis.
     */
    void showCategories(TextView categoriesText, ArrayList<Category> categories) {
        if (categories.size() == 0) {
            categoriesText.setText(Localizer.get(getActivity()).getTerm(44));
        } else {
            // Example: names Cardio and Strength build ", Cardio, Strength"; the leading ", " is
            // cut to give "Cardio, Strength", and text over 30 characters keeps its first 30 plus
            // an ellipsis.
            String categoriesValue = "";
            for (Category c : categories) {
                categoriesValue += ", " + Localizer.get(getActivity()).getField(5, c.id, 1);
            }
            if (categoriesValue.startsWith(", ")) {
                categoriesValue = categoriesValue.substring(2, categoriesValue.length());
            }
            if (categoriesValue.length() > 30) {
                categoriesValue = categoriesValue.substring(0, 30) + "\u2026";
            }
            categoriesText.setText(categoriesValue);
        }
    }

    @Override
    public void refreshList(boolean applyQuery) {
        super.refreshList(applyQuery);

        if (applyQuery) {
            applyFilter(query);
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }

    }

    @Override
    protected View createFilterBar(LayoutInflater inflater) {
        if (config.layoutType != 300) {
            return null;
        }

        Localizer localizer = Localizer.get(getActivity());

        int filterType = localizer.getIntField(config.templateType, itemId, 105);
        if (filterType == 0) {
            return null;
        }

        // Categories load always for mode 1, and for mode 3 only when a filter entry exists for
        // this template and item.
        if (filterType == 2 || filterType == 3) {
            if (config.categoryMode == 1) {
                availableCategories = Category.load(getActivity(), config.templateType, itemId);
            }

            if (config.categoryMode == 3 && FilterRepository.find(getActivity(), config.templateType, itemId) != null) {
                availableCategories = Category.load(getActivity(), config.templateType, itemId);
            }
        }

        if (filterType == 2 && (availableCategories == null || availableCategories.size() == 0)) {
            return null;
        }

        View filterBar = inflater.inflate(R.layout.filter_bar, null);

        int themeBackground = localizer.getColor(8);
        filterBar.setBackgroundColor(themeBackground);
        int textColor = localizer.getColor(9);
        // Icons switch to their dark variants when theme colour 8 is not dark.
        boolean isDarkBackground = AppSettings.isDarkColor(localizer.getColor(8));

        categoriesView = filterBar.findViewById(R.id.filter_categories);

        if (filterType != 1 && availableCategories != null && availableCategories.size() > 0) {
            TextView categoriesText = (TextView) filterBar.findViewById(R.id.filter_categories_text);
            // The picker page's choice is shown when the bar is built again on return.
            showCategories(categoriesText, selectedCategories);
            categoriesText.setTextColor(textColor);

            if (!isDarkBackground) {
                ImageView categoriesIcon = (ImageView) filterBar.findViewById(R.id.filter_categories_icon);
                categoriesIcon.setImageResource(R.drawable.icon_categories_dark);
            }

            // A template with filterEnabled picks its categories on the filter picker page.
            categoriesView.setOnClickListener(config.filterEnabled ? new OpenFilterListener(this) : new ProcessClickListener(this));
        } else {
            categoriesView.setVisibility(View.GONE);
        }

        if (filterType == 2) {
            View searchContainer = filterBar.findViewById(R.id.filter_search);
            searchContainer.setVisibility(View.GONE);
        } else {
            EditText searchText = (EditText) filterBar.findViewById(R.id.filter_search_text);
            searchText.setHint(localizer.getTerm(45));
            searchText.setTextColor(textColor);
            searchText.setHintTextColor(textColor);

            if (!isDarkBackground) {
                ImageView searchIcon = (ImageView) filterBar.findViewById(R.id.filter_search_icon);
                searchIcon.setImageResource(R.drawable.icon_search_dark);
            }

            searchText.addTextChangedListener(new SearchTextWatcher(this));
        }

        return filterBar;
    }

    /**
     * Saves the raw text for refreshList, then matches case-insensitively. An empty term restores
     * allItems and clears filteredItems; otherwise only items whose field 1, 2 or 7 contains the
     * term are kept.
     */
    protected void applyFilter(CharSequence filterTerm) {
        query = filterTerm;

        filterTerm = filterTerm.toString().toLowerCase();

        if (filterTerm.length() == 0) {
            adapter.setSessions(allItems);

            filteredItems = null;

            showList();

            return;
        }

        filteredItems = new ArrayList<>();

        Localizer localizer = Localizer.get(getActivity());

        for (ListItem session : allItems) {
            // Match on fields 1, 2 and 7, checked in that order
            if (localizer.getField(session.getItemType(), session.getItemId(), 1).toLowerCase().contains(filterTerm)
                    || localizer.getField(session.getItemType(), session.getItemId(), 2).toLowerCase().contains(filterTerm)
                    || localizer.getField(session.getItemType(), session.getItemId(), 7).toLowerCase().contains(filterTerm)) {
                filteredItems.add(session);
            }
        }

        adapter.setSessions(filteredItems);

        // No match shows the empty message instead of an empty list.
        if (filteredItems.size() > 0) {
            showList();
        } else {
            showEmptyMessage(null, "No Search Results");
        }
    }

    /**
     * Styles in AppLog.undividedStyles get no divider. Styles 199 and 200 pass 16 dp twice, style
     * 400 passes 54 dp and any other style 92 dp, each converted to pixels.
     */
    public ListDivider createDivider() {
        for (int i = 0; i < AppLog.undividedStyles.length; i++) {
            if (config.styleId == AppLog.undividedStyles[i]) {
                return null;
            }
        }

        if (config.styleId == 199 || config.styleId == 200) {
            int padding = AppSettings.dpToPx(16, getActivity());
            return new ListDivider(padding, padding);
        } else if (config.styleId != 400) {
            return new ListDivider(AppSettings.dpToPx(92, getActivity()));
        } else {
            return new ListDivider(AppSettings.dpToPx(54, getActivity()));
        }
    }

    @Override
    public void setupContent(RelativeLayout parent) {
        setupListView(parent);

        setupScrollOverlay();

        AppLog.debug(inSearch ? "In search" : "Not in search");

        if (inSearch) {
            setSearchMode(true);
        }
    }

    /**
     * Once search is on, a call with active false returns at once. Otherwise inSearch becomes true
     * and the scroll listener is removed, so scrolling no longer moves the header or toolbar.
     */
    public void setSearchMode(boolean active) {
        if (inSearch == true && active == false) {
            return;
        }

        // Status height counts only with a scrim and a translucent status bar; it keeps the
        // toolbar below the status bar.
        int statusHeight = 0;
        if (scrimView != null && AppSettings.hasTranslucentStatusBar()) {
            statusHeight = AppSettings.getStatusBarHeight(getActivity());
        }

        inSearch = true;

        listView.setOnScrollListener(null);

        if (active) {

            // Set alpha to 1 (scrim view)
            // Hide the header view
            // Place search box and filters icon in toolbar and below status bar

            headerController.getView().setVisibility(View.INVISIBLE);

            if (scrimView != null) {
                scrimView.setAlpha(1);
            }

            if (toolbarContainer != null) {
                if (active) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarContainer.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    toolbarContainer.setLayoutParams(params);

                    if (scrimView == null) {
                        toolbarContainer.setTranslationY(0);
                    } else {
                        AppLog.debugFormat("SETTINGS TRANS! %d", statusHeight);
                        toolbarContainer.setTranslationY(statusHeight);
                    }
                } else {
                    int paddingHeight = headerController.getView().getHeight() - statusHeight;
                    toolbarContainer.setTranslationY(-paddingHeight);
                }

            }
        } else {
            // Animates over 200 ms: the scrim fades in, the header fades out and the toolbar
            // slides up by the header height less the status bar; the spacer is then sized to
            // status bar plus toolbar height.
            if (scrimView != null) {
                scrimView.animate().alpha(1).setDuration(200).start();
            }

            headerController.getView().animate().alpha(0).setDuration(200).start();

            if (toolbarContainer != null) {
                int paddingHeight = headerController.getView().getHeight() - statusHeight;
                toolbarContainer.animate().translationY(-paddingHeight).setDuration(200).start();
            }

            ViewGroup.LayoutParams spacerParams = headerSpacer.getLayoutParams();
            spacerParams.height = statusHeight + toolbarContainer.getHeight();
            headerSpacer.setLayoutParams(spacerParams);
        }
    }

    /**
     * Does nothing unless parallax is enabled. Otherwise it adds a zero-height spacer as the
     * list's first header, raises the toolbar above the list and adds a pre-draw adjuster.
     */
    protected void setupScrollOverlay() {
        if (!AppSettings.isParallaxEnabled()) {
            return;
        }

        headerSpacer = new View(getActivity());
        AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headerSpacer.setLayoutParams(listParams);
        listView.addHeaderView(headerSpacer);

        if (toolbarContainer != null) {
            contentLayout.bringChildToFront(toolbarContainer);
        }

        listView.getViewTreeObserver().addOnPreDrawListener(new PreDrawLayoutAdjuster(this));

        int statusHeight = 0;
        // In split view the status bar is ignored, so no scrim is made.
        if (AppSettings.hasTranslucentStatusBar() && !getNavigator().isSplitView()) {
            statusHeight = AppSettings.getStatusBarHeight(getActivity());
        }

        if (statusHeight > 0) {
            scrimView = new View(getActivity());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            scrimView.setLayoutParams(layoutParams);

            scrimView.setBackgroundColor(Localizer.get(getActivity()).getColor(8));

            // Starts transparent; FilterScrollListener raises its alpha as the header scrolls
            // away.
            scrimView.setAlpha(0f);

            contentLayout.addView(scrimView);
        }

        listView.setOnScrollListener(new FilterScrollListener(this));
    }

    /**
     * The list fills the parent, ending above the bottom bar when one exists; it goes in at index
     * 0 so the other children draw over it.
     */
    protected void setupListView(RelativeLayout parent) {
        listView = new FilterListView(getActivity());

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setCacheColorHint(0);
        listView.setDrawSelectorOnTop(true);

        if (bottomBarId > 0) {
            listParams.addRule(RelativeLayout.ABOVE, bottomBarId);
        } else {
            listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        listView.setLayoutParams(listParams);

        // The layout animation plays once, because the flag is cleared after it is set up.
        if (animateLayout == true) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            listView.setLayoutAnimation(controller);
            animateLayout = false;
        }

        if (parent != null) {
            parent.addView(listView, 0);
        }

        // With no divider the height is 0; otherwise the divider is 1 dp high.
        ListDivider divider = createDivider();

        if (divider == null) {
            listView.setDividerHeight(0);
            listView.setDivider(null);
        } else {
            listView.setDivider(divider);
            listView.setDividerHeight(AppSettings.dpToPx(1, getActivity()));
        }
    }

    /**
     * Built on first use with the available categories and localized term 44, then shown again on
     * later calls.
     */
    public void showFilterDialog() {
        if (filterDialog == null) {
            filterDialog = new ListResultHandler(this, getActivity(), availableCategories, Localizer.get(getActivity()).getTerm(44));
        }
        filterDialog.show();
    }

}
