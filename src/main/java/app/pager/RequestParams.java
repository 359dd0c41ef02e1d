package app.pager;

import java.util.HashMap;

/**
 * Named values handed back with a request's result.
 */
public class RequestParams {
    /**
     * The map itself stays fixed; callers fill it by name.
     */
    public final HashMap<String, String> values = new HashMap<>();
}
