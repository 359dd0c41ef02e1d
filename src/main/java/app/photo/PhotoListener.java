package app.photo;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Told what the file chooser got: a picked photo, a camera snapshot, or nothing.
 */
public interface PhotoListener {
    /**
     * A picked file, by its address.
     */
    void onPhotoUri(Uri uri);

    /**
     * A camera snapshot, as a bitmap.
     */
    void onPhotoImage(Bitmap image);

    /**
     * Nothing was chosen.
     */
    void onPhotoCancelled();
}
