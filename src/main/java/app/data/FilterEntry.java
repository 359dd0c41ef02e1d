package app.data;

/** A menu row: the item it shows (title, icon) and the item a tap opens. */
public class FilterEntry {
    public ListItem item;
    /**
     * This is the same object as item when the menu row names no separate target.
     */
    public ListItem target;

    public FilterEntry(ListItem item, ListItem target) {
        this.item = item;
        this.target = target;
    }
}
