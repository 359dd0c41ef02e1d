package app.pages;

import app.data.ListItem;
import app.ui.TabFragment;

/** A module page (layout 501); opened from a row, it names that row's item under its title. */
public class ModuleFragment extends TabFragment {
    ListItem sourceItem;

    public void setSourceItem(ListItem item) {
        sourceItem = item;
    }

    @Override
    protected void setToolbarTitle() {
        super.setToolbarTitle();
        if (sourceItem != null) {
            setToolbarText(titleView.getText().toString(), localizer().getItemField(sourceItem, 1));
        }
    }
}
