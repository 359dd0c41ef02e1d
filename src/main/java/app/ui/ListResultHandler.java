package app.ui;

import android.content.Context;

import java.util.ArrayList;

import app.model.Category;
import app.widget.FilterDialog;

/**
 * Filter dialog that passes the loaded categories back to the owning fragment.
 */
class ListResultHandler extends FilterDialog {
    final FilterListFragment owner;


    @Override
    public void onCategoriesLoaded(ArrayList<Category> paramArrayList) {
        owner.updateCategories(paramArrayList);
    }

    ListResultHandler(FilterListFragment paramFilterListFragment, Context context, ArrayList paramArrayList, String paramString) {
        super(context, paramArrayList, paramString);
        this.owner = paramFilterListFragment;
    }
}
