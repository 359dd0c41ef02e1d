/*
 * Opens a fixed template and module through the fragment on each click and passes no item, unlike
 * ItemClickListener, which passes one.
 */
package app.pager;

import android.view.View;

import app.ui.EvieFragment;

class SimpleClickListener implements View.OnClickListener {

    final SessionPageBuilder owner;
    final EvieFragment fragment;
    final int templateId;
    final int moduleId;

    SimpleClickListener(SessionPageBuilder owner, EvieFragment fragment, int templateId, int moduleId) {
        this.owner = owner;
        this.fragment = fragment;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View target) {
        fragment.openItem(templateId, moduleId, null);
    }
}
