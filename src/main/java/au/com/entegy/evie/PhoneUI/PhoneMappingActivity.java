package au.com.entegy.evie.PhoneUI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.util.ApiUrls;
import app.util.Localizer;

/**
 * Where an item is: its map (image 1 of the item, from the API's images) with its title (field 1)
 * and location text (field 2), the item named by "templateId" and "moduleId".
 */
public class PhoneMappingActivity extends Activity {

    /** The map above the text; the tablet screen puts them side by side. */
    protected int orientation() {
        // TabletMappingActivity overrides this. onCreate reads it for the layout direction and to
        // decide which side of the map gets the weight.
        return LinearLayout.VERTICAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as 0.
        int templateId = getIntent().getIntExtra("templateId", 0);
        int moduleId = getIntent().getIntExtra("moduleId", 0);
        Localizer localizer = Localizer.get(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(orientation());
        ImageView map = new ImageView(this);
        map.setAdjustViewBounds(true);
        boolean vertical = orientation() == LinearLayout.VERTICAL;
        int fill = LinearLayout.LayoutParams.MATCH_PARENT;
        // The map gets 0 along the layout direction with weight 1, so it takes whatever space the
        // details leave. Across that direction it fills.
        layout.addView(map, new LinearLayout.LayoutParams(vertical ? fill : 0, vertical ? 0 : fill, 1));
        LinearLayout details = new LinearLayout(this);
        details.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(localizer.getField(templateId, moduleId, 1));
        details.addView(title);
        TextView location = new TextView(this);
        location.setText(localizer.getField(templateId, moduleId, 2));
        details.addView(location);
        layout.addView(details);
        setContentView(layout);
        // The screen title is field 1, the same text as the heading.
        setTitle(title.getText());

        String image = localizer.getImage(templateId, moduleId, 1);
        // An empty image name starts no load and leaves the map blank.
        if (!image.isEmpty()) {
            Picasso.get().load(ApiUrls.imageBaseUrl + image).into(map);
        }
    }
}
