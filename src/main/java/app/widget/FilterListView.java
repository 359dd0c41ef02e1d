package app.widget;

import android.content.Context;
import android.widget.ListView;

/** The list of a filterable list page. */
public class FilterListView extends ListView {

    public FilterListView(Context context) {
        super(context);
    }
}
