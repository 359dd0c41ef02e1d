package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import app.util.ApiUrls;
import app.util.AppSettings;
import au.com.entegy.evie.Models.ScalableImageView;

/**
 * Images by name: a file of the installed project data, else (for loadInto) a URL, either given
 * whole or as a name on the image server.
 */
public class ImageLoader {

    /** Decodes a project image file; null when the name is empty or the file is missing. */
    public static Bitmap loadBitmap(FragmentActivity activity, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // decodeFile gives null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(AppSettings.getDataFile(activity, name).getPath());
    }

    /** Loads the image into the view in the background; fade cross-fades it in. */
    public static void loadInto(FragmentActivity activity, ScalableImageView view, String name, boolean fade) {
        // Unlike loadBitmap, name must not be null here, because contains is called on it.
        File file = AppSettings.getDataFile(activity, name);
        // An installed data file wins over the network.
        RequestCreator request = file.exists()
                ? Picasso.get().load(file)
                : Picasso.get().load(name.contains("://") ? name : ApiUrls.imageBaseUrl + name);
        if (!fade) {
            request.noFade();
        }
        request.into(view);
    }

    /** A copy of the bitmap with every visible pixel in the colour (alpha kept). */
    public static Bitmap tint(Bitmap source, int colour) {
        // The result is a new ARGB_8888 bitmap, and the source is not changed.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and replaces its colour, so transparent pixels stay
        // transparent.
        paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Bitmap loadTintedResource(FragmentActivity activity, int resId, int colour) {
        return tint(BitmapFactory.decodeResource(activity.getResources(), resId), colour);
    }
}
