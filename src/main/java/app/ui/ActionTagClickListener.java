package app.ui;

import android.view.View;

/**
 * Runs action 26 with the Integer id stored in the view's tag.
 */
class ActionTagClickListener implements View.OnClickListener {
    final BaseContentFragment fragment;

    ActionTagClickListener(BaseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // we preserve ID on Views using the tag
        fragment.performAction(26, (Integer) view.getTag(), null);
    }
}
