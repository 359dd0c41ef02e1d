package app.ui;

import android.view.View;

/**
 * Passes the Integer stored in the view's tag to the fragment. A tag that is not an Integer throws
 * ClassCastException.
 */
class TagClickListener2 implements View.OnClickListener {
    final BaseContentFragment fragment;

    TagClickListener2(BaseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // we preserve ID on Views using the tag
        fragment.handleTagClick((Integer) view.getTag());
    }
}
