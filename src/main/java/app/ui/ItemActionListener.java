/*
 * Share button handler: builds a ShareDialog from the cached link for the fragment's item type and
 * id and its localized field 1, passing 2 to both, then pushes it at the fragment's navigation
 * level.
 */
package app.ui;

import android.view.View;

import app.dialogs.ShareDialog;
import app.storage.CacheStore;
import app.util.Localizer;

class ItemActionListener implements View.OnClickListener {

    final EvieFragment fragment;

    ItemActionListener(EvieFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setup(CacheStore.getLink(fragment.getItemType(), fragment.getItemId(), 2), 2, Localizer.get(fragment.requireContext()).getField(fragment.getItemType(), fragment.getItemId(), 1));
        fragment.getNavigator().push(shareDialog, fragment.navigationLevel, true);
    }

}
