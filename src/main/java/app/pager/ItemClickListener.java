package app.pager;

import android.view.View;

import app.ui.EvieFragment;

/**
 * Opens a page item at the given session and index when clicked.
 */
class ItemClickListener implements View.OnClickListener {

    final SessionPageBuilder owner;
    final EvieFragment fragment;
    final int sessionId;
    final int index;
    final PageItem item;

    ItemClickListener(SessionPageBuilder owner, EvieFragment fragment, int sessionId, int index, PageItem item) {
        this.owner = owner;
        this.fragment = fragment;
        this.sessionId = sessionId;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        // The owner reference is kept but not used here.
        fragment.openItem(sessionId, index, item);
    }
}
