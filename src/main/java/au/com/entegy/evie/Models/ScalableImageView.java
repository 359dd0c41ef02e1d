package au.com.entegy.evie.Models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width: width * ratio when keepRatio is set, otherwise
 * width * scale when scale is above 0, otherwise as measured.
 */
public class ScalableImageView extends ImageView {
    /**
     * When keepRatio is set, ratio alone decides the height and scale is ignored, even when ratio
     * is 0.
     */
    public boolean keepRatio;
    public float ratio;
    public float scale;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A factor of 0 or below keeps the height super measured. Example: a measured width of 300
        // with factor 0.5 gives a height of 150.
        float factor = keepRatio ? ratio : scale;
        if (factor > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * factor));
        }
    }
}
