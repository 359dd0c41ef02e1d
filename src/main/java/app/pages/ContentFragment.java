package app.pages;

import app.data.FilterRepository;
import app.data.ListItem;
import app.ui.SwipeRefreshBaseFragment;

/**
 * A content page (layouts 301 and 303, and template 5 items): the template's sections, pulled
 * down to show them again from the current content. The other pull-to-refresh pages extend it.
 */
public class ContentFragment extends SwipeRefreshBaseFragment {
    /** The template 5 item the page was opened for; it shows the item that one links to. */
    int moduleId;

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    protected int getTopOffset() {
        // No offset: the content starts at the top.
        return 0;
    }

    /** A template 5 item's page follows its link again, as the content may have changed. */
    @Override
    public void onRefresh() {
        // A moduleId of 0 means the page was not opened for a template 5 item.
        ListItem linked = moduleId == 0 ? null : FilterRepository.findLinkedItem(getActivity(), 5, moduleId);
        if (linked != null) {
            // Both ids point at the linked item; with no link they stay as they were.
            itemId = sectionId = linked.getModuleId();
        }
        showDefaultPage(null);
        // The spinner stops at once, as the page is rebuilt from local content.
        swipeRefreshLayout.setRefreshing(false);
    }
}
