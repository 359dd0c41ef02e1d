/*
 * Builds its whole look in the constructor, so the badge starts styled and hidden, and its text is
 * the only thing callers set.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A small round red badge with white text (a count); hidden until shown. */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        setBackground(circle);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setGravity(Gravity.CENTER);
        // Converts 22 dp to pixels; at density 2.0 that is 44 px. The same minimum for width and
        // height keeps a short count inside a circle rather than an oval.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(GONE);
    }
}
