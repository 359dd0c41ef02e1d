package app.pages;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.ListItem;
import app.data.SessionState;
import app.model.Category;

/**
 * Opened from a page (the filter picker, template 220): the categories of that page's item, the
 * chosen ones ticked; a tap ticks or unticks one and narrows that page at once. Opened as a plugin
 * page: the module's list, narrowed to the categories its "categories" param names (ids, by comma).
 */
public class FilterSelectFragment extends DefaultFragment {

    public void setParams(HashMap params) {
        Object ids = params.get("categories");
        // "3, 7" gives categories 3 and 7; each entry must be an integer or parseInt throws. They
        // add to any already chosen.
        for (String id : ids == null ? new String[0] : ids.toString().split(",")) {
            selectedCategories.add(new Category(Integer.parseInt(id.trim())));
        }
    }

    @Override
    public void refreshList(boolean applyQuery) {
        // Without a source page it is the plain list.
        if (sourcePage == null) {
            super.refreshList(applyQuery);
            return;
        }
        allItems = new ArrayList<>();
        HashMap<Integer, SessionState> marks = new HashMap<>();
        // Rebuilt on each refresh from the source page's item and its children.
        for (Category category : Category.load(getActivity(), sourcePage.getItemType(), sourcePage.itemId)) {
            allItems.add(new ListItem(category.id, 5));
            marks.put(category.id, new SessionState(isChosen(category.id)));
        }
        adapter.setSessions(allItems);
        adapter.setSessionStates(marks);
        showList();
    }

    /**
     * Compared by id, as Category defines no equality.
     */
    private boolean isChosen(int id) {
        for (Category category : sourcePage.selectedCategories) {
            if (category.id == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRowClick(ListItem row) {
        if (sourcePage == null) {
            super.onRowClick(row);
            return;
        }
        final int id = row.getModuleId();
        // removeIf returns false when the id was not chosen, so a tap adds it; a tap on a chosen
        // one removes it.
        if (!sourcePage.selectedCategories.removeIf(category -> category.id == id)) {
            sourcePage.selectedCategories.add(new Category(id));
        }
        // The source page is narrowed first, then this list redraws its ticks.
        sourcePage.refreshList(true);
        refreshList(true);
    }
}
