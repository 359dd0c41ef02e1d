package app.pager;

import android.view.View;

import app.ui.EvieFragment;

/**
 * Like ItemClickListener, but opens the entry without a page item.
 */
class SimpleClickListener implements View.OnClickListener {

    final SessionPageBuilder owner;
    final EvieFragment fragment;
    final int sessionId;
    final int index;

    SimpleClickListener(SessionPageBuilder owner, EvieFragment fragment, int sessionId, int index) {
        this.owner = owner;
        this.fragment = fragment;
        this.sessionId = sessionId;
        this.index = index;
    }

    @Override
    public void onClick(View target) {
        // Passes null as the item, so openItem must accept it.
        fragment.openItem(sessionId, index, null);
    }
}
