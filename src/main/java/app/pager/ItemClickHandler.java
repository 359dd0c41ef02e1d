/*
 * Turns a row click in one pager page's list into the adapter's onSectionSelected call, using that
 * row's section and item ids.
 */
package app.pager;

import android.view.View;
import android.widget.AdapterView;

import app.data.ListItem;

public class ItemClickHandler implements AdapterView.OnItemClickListener {

    final SessionPagerAdapter adapter;
    int groupIndex;

    public ItemClickHandler(SessionPagerAdapter adapter, int groupIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View target, int position, long id) {
        // Position 0 is the list's header view, so rows are offset by one; a header click gives -1
        // and is ignored.
        int index = position - 1;
        if (index < 0) {
            return;
        }

        ListItem listItem = adapter.sections.get(groupIndex).items.get(index);
        adapter.onSectionSelected(listItem.getSectionId(), listItem.getItemId());
    }
}
