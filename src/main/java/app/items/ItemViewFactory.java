package app.items;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.ListItem;
import app.pager.ListItemFactory;
import app.util.Localizer;

/**
 * Builds the list row of an item for a display type: the row ListItemFactory makes for its types,
 * else the item's title (field 1) over its subtitle (field 2). With states shown, a tick at the
 * row's end marks the selected items (the space stays for the others).
 */
public class ItemViewFactory {

    public static View create(Context context, ListItem item, int type, int padding, boolean showStates,
                              boolean selected, View view, ViewGroup container) {
        LinearLayout row;
        // The same item's row is kept; only its mark may have changed.
        if (view != null && view.getTag() == item) {
            row = (LinearLayout) view;
        } else {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTag(item);
            View content = ListItemFactory.createItemView(context, LayoutInflater.from(context), item, type);
            // Types that ListItemFactory does not handle give null and fall back to the text row.
            if (content == null) {
                content = createTextRow(context, item, padding);
            }
            // A width of 0 with weight 1 lets the content fill whatever width the mark leaves.
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            TextView mark = new TextView(context);
            mark.setText("\u2713");
            mark.setTextSize(20);
            mark.setTextColor(0xff2e7d32);
            mark.setPadding(padding, 0, padding, 0);
            row.addView(mark);
        }
        // Child 1 is always the mark added above. GONE frees its space, while INVISIBLE keeps it
        // so rows stay aligned.
        row.getChildAt(1).setVisibility(!showStates ? View.GONE : selected ? View.VISIBLE : View.INVISIBLE);
        return row;
    }

    private static View createTextRow(Context context, ListItem item, int padding) {
        Localizer localizer = Localizer.get(context);
        LinearLayout textRow = new LinearLayout(context);
        textRow.setOrientation(LinearLayout.VERTICAL);
        // Half the padding goes above and below; for example, a padding of 16 gives 8.
        textRow.setPadding(padding, padding / 2, padding, padding / 2);

        TextView title = new TextView(context);
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setText(localizer.getText(item.getSectionId(), item.getItemId(), 1));
        textRow.addView(title);

        String subtitleText = localizer.getText(item.getSectionId(), item.getItemId(), 2);
        // No subtitle view is added when field 2 is empty, so the row is only as tall as the
        // title.
        if (!TextUtils.isEmpty(subtitleText)) {
            TextView subtitle = new TextView(context);
            subtitle.setTextColor(Color.GRAY);
            subtitle.setText(subtitleText);
            textRow.addView(subtitle);
        }
        return textRow;
    }
}
