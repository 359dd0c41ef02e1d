/*
 * Opens the image container's first child, cast to ImageView, through the fragment's openImage,
 * passing the fragment too.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {

    final EvieFragment fragment;

    ImageClickListener(EvieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ImageView imageView = (ImageView) fragment.imageContainer.getChildAt(0);
        fragment.openImage(imageView, fragment);
    }

}
