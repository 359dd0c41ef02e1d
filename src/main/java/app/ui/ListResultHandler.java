/*
 * FilterDialog built with a context, category list and title, whose loaded categories are
 * forwarded to the owning fragment's updateCategories.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;

import app.model.Category;
import app.widget.FilterDialog;

class ListResultHandler extends FilterDialog {
    final FilterListFragment owner;


    @Override
    public void onCategoriesLoaded(ArrayList<Category> categories) {
        owner.updateCategories(categories);
    }

    ListResultHandler(FilterListFragment owner, Context context, ArrayList categories, String title) {
        super(context, categories, title);
        this.owner = owner;
    }
}
