package app.pager;

import android.view.View;
import android.widget.AdapterView;

import app.data.ListItem;

public class ItemClickHandler2 implements AdapterView.OnItemClickListener {

    final TablePagerAdapter outer;
int position;
	public ItemClickHandler2(TablePagerAdapter outerparam, int outerposition){
		outer = outerparam;
		position=outerposition;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		// Disregard header view clicks
		// First row is an empty view used for padding/spacing
		// Emulate 0-based index using i-1
		if (i - 1 < 0)
			return;

		// Position i counts the padding header row, so child index is i - 1; for example, a tap on
		// row 3 opens child 2 of this page.
		ListItem item = outer.items.get(position).children.get(i -1);
		outer.onHeaderOffset(item.getMajorId(), item.getMinorId());
	}

}
