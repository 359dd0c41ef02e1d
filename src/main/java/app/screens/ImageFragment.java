package app.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lifefitness.lfdist2022.R;
import com.squareup.picasso.Picasso;

import app.ui.EvieFragment;
import app.util.ApiUrls;

/**
 * An image on its own, filling the screen: the image handed over as the argument (its address,
 * from a page's image), else image 1 of the module of a layout 512 template.
 */
public class ImageFragment extends EvieFragment {

    public void setModuleId(int moduleId) {
        itemId = moduleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        // The black background fills the space that FIT_CENTER leaves around the image.
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // When a page handed over an image, argument holds its address.
        String url = (String) argument;
        if (url == null) {
            // Setup happens only here, and only when no address was handed over.
            PagerFragment.setupByLayout(this, getActivity(), itemId, 512);
            // Image 1's name is appended to the image base URL.
            url = ApiUrls.imageBaseUrl + localizer().getImage(getItemType(), itemId, 1);
        }
        // A failed load shows the no-data drawable.
        Picasso.get().load(url).error(R.drawable.no_data).into(image);
        return image;
    }
}
