package chooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.photo.PhotoListener;

/**
 * Lets the user pick a photo for a page: prepare() adds this viewless fragment to
 * the activity, show() opens the chooser; the picked photo (or an image a picker returns as a bitmap), or a cancel goes to
 * the listener, and the chooser then removes itself.
 */
public class FileChooser extends Fragment {
    static final int REQUEST_PHOTO = 41;

    FragmentActivity activity;
    PhotoListener listener;

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public FileChooser() {
    }

    public FileChooser(FragmentActivity activity, PhotoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void prepare() {
        // commitNow attaches the fragment at once, so show() can start an activity for result
        // straight after.
        activity.getSupportFragmentManager().beginTransaction().add(this, "file_chooser").commitNow();
    }

    public void show() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(pick, null), REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left alone.
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        // A content URI comes first, then a bitmap in the "data" extra. Anything else, including
        // RESULT_OK with neither, counts as a cancel.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            listener.onPhotoUri(data.getData());
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
            listener.onPhotoImage((Bitmap) data.getParcelableExtra("data"));
        } else {
            listener.onPhotoCancelled();
        }
        // Removed after every result, so each pick needs a fresh prepare.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
