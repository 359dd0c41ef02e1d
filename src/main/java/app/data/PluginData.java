package app.data;

/**
 * What a page is opened with, handed to its setup: the item it was opened from (a ListItem,
 * which extends this), or (0, 0) when it was opened from the menu.
 */
public class PluginData {
}
