/*
 * Handles three project-list actions for the interactive menu. Search and flyers each look up
 * stored items by their own type (30 or 330). When at least one is found, the first item's subtype
 * goes to handleRequest. When none is found, nothing happens. Share opens a share dialog built
 * from a cached link and a localized string, shown through the activity host.
 */
package app.menu;

import java.util.List;

import app.dialogs.ShareDialog;

import app.util.Localizer;

import app.storage.CacheStore;

import app.callbacks.ProjectListCallback;

import app.data.FilterRepository;
import app.data.ListItem;

class ProjectListCallbackAdapter implements ProjectListCallback {
    final InteractiveMenuFragment owner;

    ProjectListCallbackAdapter(InteractiveMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void SearchClicked() {
        // Only the first matching item is used. An empty result leaves the click without effect.
        List<ListItem> dbEntries = FilterRepository.findItems(owner.requireContext(), 0, 30);
        if(dbEntries.size() > 0) {
            ListItem item = dbEntries.get(0);
            owner.handleRequest(30, item.getSubType(), 1, null);
        }

    }

    @Override
    public void FlyersClicked() {
        List<ListItem> dbEntries = FilterRepository.findItems(owner.requireContext(), 0, 330);
        if(dbEntries.size() > 0) {
            ListItem item = dbEntries.get(0);
            owner.handleRequest(330, item.getSubType(), 1, null);
        }

    }

    @Override
    public void ShareClicked() {
        ShareDialog dialog = new ShareDialog();

        dialog.setup(CacheStore.getLink(22,1,2),2,Localizer.getInstance(owner.requireContext()).getString(22,1,1));
        owner.getActivityHost().showFragment(dialog,1,true);
    }
}
