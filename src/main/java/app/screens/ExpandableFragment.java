/*
 * Shows the children of the page's item as an expandable list. Each child is a group, and its own
 * children are the rows under it; a group with no children shows itself as its one row. The
 * targets list keeps the items in the same order as the rows, so a tapped row opens the right
 * item. When no config is set, onAttach first sets up the page from the first item whose template
 * has layout 529.
 */
package app.screens;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.data.FilterRepository;
import app.data.ListItem;
import app.ui.EvieFragment;

/**
 * An expandable list (layout 529, opened without a module: the first item of such a template): a
 * group per child of the item, opening to that child's items, or to its text (field 7) when it has
 * none. A tapped row opens its item.
 */
public class ExpandableFragment extends EvieFragment {

    @Override
    public void onAttach(Context context) {
        // No config means the page was opened without a module; module 0 lets the first item of
        // any module with layout 529 be used.
        if (config == null) {
            PagerFragment.setupByLayout(this, context, 0, 529);
        }
        super.onAttach(context);
    }

    @Override
    public void setupContent(RelativeLayout parent) {
        ListItem item = FilterRepository.find(getActivity(), getItemType(), itemId);
        List<Map<String, String>> groupRows = new ArrayList<>();
        List<List<Map<String, String>>> childRows = new ArrayList<>();
        final List<List<ListItem>> targets = new ArrayList<>();
        // When the item is not found there are no groups and the list is empty.
        for (ListItem group : item == null ? new ArrayList<ListItem>() : item.children) {
            groupRows.add(row(group, 1));
            // A childless group opens to itself, so every group has at least one row to show.
            List<ListItem> open = group.children.isEmpty() ? Collections.singletonList(group) : group.children;
            List<Map<String, String>> rows = new ArrayList<>();
            for (ListItem child : open) {
                // A group shown as its own row gives its text (field 7); any other row gives its
                // title (field 1).
                rows.add(row(child, child == group ? 7 : 1));
            }
            childRows.add(rows);
            // targets stays index-for-index with childRows, so the click listener can find the
            // item from the group and child positions.
            targets.add(open);
        }
        ExpandableListView list = new ExpandableListView(getActivity());
        String[] from = {"text"};
        int[] to = {android.R.id.text1};
        list.setAdapter(new SimpleExpandableListAdapter(getActivity(), groupRows, android.R.layout.simple_expandable_list_item_1, from, to,
                childRows, android.R.layout.simple_list_item_1, from, to));
        list.setOnChildClickListener((view, row, group, child, id) -> {
            ListItem target = targets.get(group).get(child);
            openItem(target.getTemplateId(), target.getModuleId(), target);
            // Returning true marks the click as handled.
            return true;
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list fills the space between the sub-header and the bottom bar; a bottomBarId of 0
        // or less means there is no bar to stay above.
        params.addRule(RelativeLayout.BELOW, subHeaderLayout.getId());
        if (bottomBarId > 0) {
            params.addRule(RelativeLayout.ABOVE, bottomBarId);
        }
        // Index 0 places the list under the parent's other children.
        parent.addView(list, 0, params);
    }

    private Map<String, String> row(ListItem item, int field) {
        return Collections.singletonMap("text", localizer().getItemField(item, field));
    }
}
