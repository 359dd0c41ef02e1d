package app.core;

import java.util.ArrayList;

import app.data.ListItem;

/** One page of a sectioned list: its title and its items. */
public class SectionData {
    public String title;
    /**
     * The caller's list is stored as is, so later changes to it show here.
     */
    public ArrayList<ListItem> items;

    public SectionData(String title, ArrayList<ListItem> items) {
        this.title = title;
        this.items = items;
    }
}
