package app.pager;

import android.view.View;
import android.widget.AdapterView;

import app.data.ListItem;

public class ItemClickHandler2 implements AdapterView.OnItemClickListener {

    final TablePagerAdapter adapter;
    int pageIndex;
	public ItemClickHandler2(TablePagerAdapter adapter, int pageIndex){
		this.adapter = adapter;
		this.pageIndex = pageIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Disregard header view clicks
		// First row is an empty view used for padding/spacing
		// Emulate 0-based index using position-1
		if (position - 1 < 0)
			return;

		// The position counts the padding header row, so the child index is position - 1; for example, a tap on
		// row 3 opens child 2 of this page.
		ListItem item = adapter.items.get(pageIndex).children.get(position - 1);
		adapter.onItemSelected(item.getMajorId(), item.getMinorId());
	}

}
