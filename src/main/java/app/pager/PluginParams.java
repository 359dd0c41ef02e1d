package app.pager;

import java.util.HashMap;

/** Parameters for a plugin (filter-select) page or the floorplan. */
public class PluginParams {
    /**
     * Starts empty; callers fill it by name.
     */
    public HashMap<String, String> params = new HashMap<>();
}
