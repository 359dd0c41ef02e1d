/*
 * setSecondaryColor sets the paint's colour and requests a redraw, and onDraw fills the largest
 * circle centred in the view with it.
 */
package app.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round mark on a help page drawn in the page's secondary colour.
 */
public class SecondaryColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SecondaryColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSecondaryColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 40x24 view gets radius 12, centred at (20, 12).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
