package app.pages;

import app.data.ListItem;
import app.ui.TabFragment;

/** A module page (layout 501); opened from a row, it names that row's item under its title. */
public class ModuleFragment extends TabFragment {
    ListItem sourceItem;

    /**
     * Set before the title is built; null means no row opened the page.
     */
    public void setSourceItem(ListItem item) {
        sourceItem = item;
    }

    @Override
    protected void setToolbarTitle() {
        super.setToolbarTitle();
        // Only a real item other than the page's own (from the menu the row is ListItem(0, 0)).
        if (sourceItem != null && localizer().getItem(sourceItem.getTemplateId(), sourceItem.getModuleId()) != null
                && !(sourceItem.getTemplateId() == getItemType() && sourceItem.getModuleId() == itemId)) {
            // The page's own title stays; the source item's title (field 1) goes beneath it.
            setToolbarText(titleView.getText().toString(), localizer().getItemField(sourceItem, 1));
        }
    }
}
