package app.menu;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Shrinks the home title step by step, down to 14sp, until it fits on two lines.
 */
class TitlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InteractiveMenuFragment owner;

    TitlePreDrawListener(InteractiveMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        TextView title = owner.titleView;
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, title.getResources().getDisplayMetrics());
        // Steps of 2px; a step that would end below 14sp is not taken, so the text may stay over
        // two lines.
        if (title.getLineCount() > 2 && title.getTextSize() - 2 >= min) {
            // Skips this frame; the next layout measures the smaller text.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() - 2);
            return false;
        }
        // Done either way: unregistering lets every later frame draw without this check.
        title.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
