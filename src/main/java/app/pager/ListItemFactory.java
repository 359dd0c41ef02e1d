/*
 * Builds one list row for a ListItem and picks the layout by a numeric type. Seven types get a
 * large image with a title and an optional subtitle. Types 100 and 102 get a thumbnail row, and
 * any other type returns null. Text and image names come from Localizer, keyed by the item's
 * section and item ids. Images load through Picasso over a local placeholder.
 */
package app.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.entegy.evie.Models.ScalableImageView;

import com.lifefitness.lfdist2022.R;
import com.squareup.picasso.Picasso;

import app.util.ApiUrls;
import app.util.Localizer;

import app.data.ListItem;

public class ListItemFactory {

    public static View createItemView(Context context, LayoutInflater inflater, ListItem listItem, int type) {

        View contentView = null;
        Localizer settings = Localizer.get(context);

        switch (type) {
            case 103:
            case 104:
            case 200:
            case 203:
            case 207:
            case 250:
            case 251: {
                contentView = inflater.inflate(R.layout.list_large_image, null, false);

                TextView title = contentView.findViewById(R.id.list_title);
                title.setText(settings.getText(listItem.getSectionId(), listItem.getItemId(), 1));

                TextView subtitle = contentView.findViewById(R.id.list_subtitle);
                subtitle.setText(settings.getText(listItem.getSectionId(), listItem.getItemId(), 2));

                // Both branches clear the opposite rule, so the result does not depend on which
                // rule the layout declares: no subtitle pins the title to the bottom, and a
                // subtitle puts the title above it.
                if (subtitle.getText().length() == 0) {
                    subtitle.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    // A value of 0 removes the ABOVE rule.
                    params.addRule(RelativeLayout.ABOVE, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    title.setLayoutParams(params);
                } else {
                    subtitle.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, subtitle.getId());
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    title.setLayoutParams(params);
                }

                String imageName = settings.getImage(listItem.getSectionId(), listItem.getItemId(), 1);
                ScalableImageView image = contentView.findViewById(R.id.list_image);
                // Placeholder shown at once; it stays when the image name is null or empty.
                image.setImageResource(R.drawable.header_generic);

                if (type == 251) {
                    // Type 251 gets a larger scale than the other large-image types.
                    image.scale = 0.55f;
                } else {
                    image.scale = 0.35f;
                }

                if (imageName != null && imageName.length() > 0) {
                    // Full-size image: the base URL plus the name, with the generic header shown
                    // if the load fails.
                    String imageUrl = ApiUrls.imageBaseUrl + imageName;
                    Picasso.get()
                            .load(imageUrl)
                            .error(R.drawable.header_generic)
                            .into(image);
                }
                break;
            }

            case 100:
            case 102: {
                contentView = inflater.inflate(R.layout.list_t2l, null, false);

                TextView title = contentView.findViewById(R.id.list_title);
                title.setText(settings.getText(listItem.getSectionId(), listItem.getItemId(), 1));

                TextView subtitle = contentView.findViewById(R.id.list_subtitle);
                subtitle.setText(settings.getText(listItem.getSectionId(), listItem.getItemId(), 2));

                String imageName = settings.getImage(listItem.getSectionId(), listItem.getItemId(), 1);
                ImageView image = contentView.findViewById(R.id.list_image);
                image.setImageResource(R.drawable.blank_thumbnail);

                if (imageName != null && imageName.length() > 0) {
                    // Thumbnail variant: for example, photo.png loads the base URL plus
                    // t_photo.png.
                    String imageUrl = ApiUrls.imageBaseUrl + "t_" + imageName;
                    Picasso.get()
                            .load(imageUrl)
                            .into(image);
                }
                break;
            }
        }

        // Null for any type not listed above, so callers must handle a missing view.
        return contentView;
    }

}
