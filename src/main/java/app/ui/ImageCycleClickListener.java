/*
 * Reloads an image only on every third tap. The count lives on the fragment, so it is shared by
 * all ImageCycleClickListeners of that fragment and goes back to zero when it reaches 3.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

class ImageCycleClickListener implements View.OnClickListener {
    final BaseContentFragment fragment;
    final ImageView imageView;

    ImageCycleClickListener(BaseContentFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        fragment.imageClickCount += 1;
        if (fragment.imageClickCount == 3) {
            fragment.imageClickCount = 0;
            fragment.reloadImage(imageView);
        }
    }
}
