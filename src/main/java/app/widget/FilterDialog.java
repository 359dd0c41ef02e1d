/*
 * Builds one check box per category, labelled from the installed content, and on OK collects the
 * ticked categories by matching each box's position to the category at the same index; Cancel
 * closes without any callback.
 */
package app.widget;

import android.content.Context;
import android.widget.CheckBox;

import java.util.ArrayList;

import app.model.Category;
import app.util.Localizer;
import widget.AppDialog;

/**
 * Lets the user tick categories (named by field 1 of template 5); OK passes the ticked ones, in
 * list order, to onCategoriesLoaded. The ticks stay for the next showing.
 */
public abstract class FilterDialog extends AppDialog {
    final ArrayList<Category> categories;
    final ArrayList<CheckBox> boxes = new ArrayList<>();

    public FilterDialog(Context context, ArrayList<Category> categories, String title) {
        super(context);
        this.categories = categories;
        setTitle(title);

        Localizer localizer = Localizer.get(context);
        for (Category category : categories) {
            CheckBox box = new CheckBox(context);
            // A category id with no such item or field gets an empty label, since getField returns
            // "".
            box.setText(localizer.getField(5, category.id, 1));
            boxes.add(box);
            addContent(box);
        }

        setPositiveButton(context.getString(android.R.string.ok), view -> {
            dismiss();
            ArrayList<Category> chosen = new ArrayList<>();
            // Boxes were added in the same loop as the categories, so index i names the same
            // category in both lists; with three categories and boxes 0 and 2 ticked, chosen holds
            // categories 0 and 2.
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).isChecked()) {
                    chosen.add(categories.get(i));
                }
            }
            onCategoriesLoaded(chosen);
        });
        setNegativeButton(context.getString(android.R.string.cancel), null);
    }

    public abstract void onCategoriesLoaded(ArrayList<Category> categories);
}
