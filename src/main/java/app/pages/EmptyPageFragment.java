package app.pages;

import android.widget.RelativeLayout;

import com.lifefitness.lfdist2022.R;

import app.ui.EvieFragment;

/** The blank page (layout 526, template type 2): no content, only the no-data image. */
public class EmptyPageFragment extends EvieFragment {

    @Override
    public void setupContent(RelativeLayout parent) {
        // super.setupContent is not called; only the empty state shows, with no message.
        showEmptyState(null, "", R.drawable.no_data);
    }
}
