/*
 * Sends action 550 to the fragment with the tapped view's Integer tag as its argument; a tag of
 * any other type throws ClassCastException.
 */
package app.ui;

import android.view.View;

class TagActionClickListener implements View.OnClickListener {
    final BaseContentFragment fragment;

    TagActionClickListener(BaseContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.performAction(550, (Integer) view.getTag(), null);
    }
}
