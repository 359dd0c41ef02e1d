package app.data;

import java.util.ArrayList;

/**
 * An item of the content: a template id and a module id, with the child items the data lists
 * for it. Note the constructor order: module first, then template.
 */
public class ListItem extends PluginData {
    private final int moduleId;
    private final int templateId;
    /**
     * Left empty unless the item was built with children from the data.
     */
    public ArrayList<ListItem> children = new ArrayList<>();

    /**
     * The module comes first and the template second, the reverse of the data's pairs.
     */
    public ListItem(int moduleId, int templateId) {
        this.moduleId = moduleId;
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    /**
     * getType, getSectionId, getItemType and getMajorId all return templateId.
     */
    public int getType() {
        return templateId;
    }

    public int getSectionId() {
        return templateId;
    }

    public int getItemType() {
        return templateId;
    }

    public int getMajorId() {
        return templateId;
    }

    public int getModuleId() {
        return moduleId;
    }

    /**
     * getSubType, getItemId and getMinorId all return moduleId.
     */
    public int getSubType() {
        return moduleId;
    }

    public int getItemId() {
        return moduleId;
    }

    public int getMinorId() {
        return moduleId;
    }
}
