/*
 * Sets itself up in onAttach from the template of the item given through setItem, or from a
 * default template given the item's template id. The item's module becomes the page id. setItem
 * must be called before the page is attached. The message (field 7) is shown before the inherited
 * sections.
 */
package app.screens;

import android.content.Context;
import android.widget.LinearLayout;

import app.data.ListItem;
import app.pager.PageTemplate;
import app.pager.TemplateNavigator;
import app.ui.EvieFragment;

/** A message (mapped actions of kinds 2 and 3): the action item's title, its message (field 7) and its template's sections. */
public class MessageFragment extends EvieFragment {
    ListItem item;

    public void setItem(ListItem item) {
        this.item = item;
    }

    @Override
    public void onAttach(Context context) {
        PageTemplate template = TemplateNavigator.loadTemplate(context, item.getTemplateId());
        // A template that does not load still gives a page, typed by the item's template id.
        if (template == null) {
            template = TemplateNavigator.createDefault();
            template.templateType = item.getTemplateId();
        }
        setup(template, item.getModuleId(), null);
        super.onAttach(context);
    }

    @Override
    protected void addSections(LinearLayout list) {
        addText(list, localizer().getField(getItemType(), itemId, 7));
        super.addSections(list);
    }
}
