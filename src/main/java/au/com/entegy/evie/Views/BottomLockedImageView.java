package au.com.entegy.evie.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills itself with its image and keeps the image's bottom edge on its own
 * bottom edge, cropping from the top (and evenly from the sides).
 */
public class BottomLockedImageView extends ImageView {

    public BottomLockedImageView(Context context) {
        super(context);
    }

    public BottomLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new image and every size change recompute the matrix.
        lockToBottom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        lockToBottom();
    }

    private void lockToBottom() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0, and drawables with no intrinsic size report -1. In both
        // cases the matrix stays as it was.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger of the two scales makes the image cover the view. Example: a 100x100 image in
        // a 200x100 view scales by 2 to 200x200.
        float s = Math.max(getWidth() / (float) dw, getHeight() / (float) dh);
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        // This centers the image horizontally and pushes the overflow off the top. In the example
        // x = 0 and y = 100 - 200 = -100, so the top 100 px are cropped.
        matrix.postTranslate((getWidth() - dw * s) / 2f, getHeight() - dh * s);
        // The image matrix only takes effect with ScaleType.MATRIX.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
