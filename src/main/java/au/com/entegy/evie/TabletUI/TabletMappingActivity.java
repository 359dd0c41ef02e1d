package au.com.entegy.evie.TabletUI;

import android.widget.LinearLayout;

import au.com.entegy.evie.PhoneUI.PhoneMappingActivity;

/**
 * The mapping screen on a tablet: the map beside the item's details.
 */
public class TabletMappingActivity extends PhoneMappingActivity {

    @Override
    protected int orientation() {
        // Puts the map beside the details instead of above them.
        return LinearLayout.HORIZONTAL;
    }
}
