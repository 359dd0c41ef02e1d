/*
 * Holds a template id, module id and page item fixed at construction, and passes all three to the
 * fragment's openItem on each click.
 */
package app.pager;

import android.view.View;

import app.ui.EvieFragment;

/**
 * Opens a page item at the given template and module when clicked.
 */
class ItemClickListener implements View.OnClickListener {

    final SessionPageBuilder owner;
    final EvieFragment fragment;
    final int templateId;
    final int moduleId;
    final PageItem item;

    ItemClickListener(SessionPageBuilder owner, EvieFragment fragment, int templateId, int moduleId, PageItem item) {
        this.owner = owner;
        this.fragment = fragment;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.item = item;
    }

    @Override
    public void onClick(View target) {
        fragment.openItem(templateId, moduleId, item);
    }
}
