package app.pages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.data.ListItem;
import app.pager.SessionListAdapter;
import app.pager.SessionListener;
import app.ui.FilterListFragment;

/**
 * The list page (layout 100): the module's items as rows in the template's style; a row opens its
 * item. The other list pages extend it.
 */
public class DefaultFragment extends FilterListFragment {

    @Override
    public void setupContent(RelativeLayout parent) {
        super.setupContent(parent);
        // The adapter is set before refreshList, which fills it.
        adapter = new SessionListAdapter(getActivity(), new SessionListener(config.styleId), allItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // The header spacer gives no item.
                Object row = list.getItemAtPosition(position);
                if (row instanceof ListItem) {
                    onRowClick((ListItem) row);
                }
            }
        });
        // true applies the current query.
        refreshList(true);
    }

    /** Opens the row's item, handing it the row. */
    protected void onRowClick(ListItem row) {
        // The row is handed on as the param of the page it opens.
        openItem(row.getTemplateId(), row.getModuleId(), row);
    }
}
