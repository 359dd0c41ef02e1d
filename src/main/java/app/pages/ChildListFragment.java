package app.pages;

import app.pager.PageTemplate;

/**
 * The list of a type 20 module (feature 7); reached from a template 21 item, it names that item
 * under its title.
 */
public class ChildListFragment extends DefaultFragment {
    int parentModuleId;

    public void setupList(PageTemplate template, int moduleId) {
        setup(template, moduleId, null);
    }

    public void setParentModuleId(int moduleId) {
        parentModuleId = moduleId;
    }

    @Override
    protected void setToolbarTitle() {
        super.setToolbarTitle();
        // 0 means not opened from a template 21 item; the title stays as it is.
        if (parentModuleId > 0) {
            // The second line is field 1 of that template 21 item.
            setToolbarText(titleView.getText().toString(), localizer().getField(21, parentModuleId, 1));
        }
    }
}
