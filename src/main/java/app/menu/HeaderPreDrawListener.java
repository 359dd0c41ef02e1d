package app.menu;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.util.AppSettings;

/**
 * Once the header is laid out, loads the project's header image (2, 1, 6) cropped to its size;
 * without one the header colour shows.
 */
class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InteractiveMenuFragment owner;

    HeaderPreDrawListener(InteractiveMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        ImageView header = owner.headerBackground;
        // Removed first so the image is requested only once rather than on every draw.
        header.getViewTreeObserver().removeOnPreDrawListener(this);
        String name = owner.settings.getImage(2, 1, 6);
        // Picasso's resize needs a positive size, so nothing loads until the header has a width.
        if (!TextUtils.isEmpty(name) && header.getWidth() > 0) {
            Picasso.get().load(AppSettings.getDataFile(header.getContext(), name)).resize(header.getWidth(), header.getHeight()).centerCrop().into(header);
        }
        // Returning true lets this draw go ahead.
        return true;
    }
}
