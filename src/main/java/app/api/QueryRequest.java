package app.api;

/**
 * A web page's data query, parsed from its JSON: the search text, for the page's module.
 */
public class QueryRequest {
    /**
     * Sent as majorId and minorId next to the query text.
     */
    public int majorId;
    public int minorId;
    public String query;
}
