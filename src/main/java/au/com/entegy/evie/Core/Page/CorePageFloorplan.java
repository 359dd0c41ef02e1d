/*
 * Builds its layout in code: an optional text block listing the plugin params that Gson decodes
 * from the "pluginData" extra, then an image view that fills the remaining height and gets the
 * floorplan from the API's image base URL through Picasso.
 */
package au.com.entegy.evie.Core.Page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Map;

import app.pager.PluginParams;
import app.util.ApiUrls;
import app.util.Localizer;

/**
 * The event's floorplan (the project setting "floorplan", an image of the API) with what is
 * looked for on it: the plugin params of the intent's "pluginData", one "name: value" a line.
 */
public class CorePageFloorplan extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String pluginData = getIntent().getStringExtra("pluginData");
        if (pluginData != null) {
            StringBuilder lines = new StringBuilder();
            for (Map.Entry<String, String> param : new Gson().fromJson(pluginData, PluginParams.class).params.entrySet()) {
                lines.append(param.getKey()).append(": ").append(param.getValue()).append('\n');
            }
            TextView text = new TextView(this);
            // Trimming drops the newline added after the last param, so {hall: B} shows as "hall:
            // B".
            text.setText(lines.toString().trim());
            layout.addView(text);
        }
        ImageView plan = new ImageView(this);
        plan.setAdjustViewBounds(true);
        // Zero height with weight 1 lets the image take whatever space the text leaves;
        // adjustViewBounds keeps its aspect ratio.
        layout.addView(plan, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        String image = Localizer.get(this).settings.optString("floorplan");
        // optString gives "" when the setting is missing, so no load is started and the image view
        // stays blank.
        if (!image.isEmpty()) {
            Picasso.get().load(ApiUrls.imageBaseUrl + image).into(plan);
        }
    }
}
