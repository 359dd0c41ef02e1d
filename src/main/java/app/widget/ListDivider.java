package app.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;

/** A light grey list divider line, inset from the left (and optionally the right) edge. */
public class ListDivider extends InsetDrawable {

    public ListDivider(int left) {
        this(left, 0);
    }

    public ListDivider(int left, int right) {
        // Opaque light grey. Insets are in pixels, top and bottom 0.
        super(new ColorDrawable(0xffdddddd), left, 0, right, 0);
    }
}
