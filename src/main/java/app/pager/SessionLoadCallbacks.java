package app.pager;

/**
 * What a SessionFetcher reports for the session it fetched.
 */
public interface SessionLoadCallbacks {

    /** This session is fetched: go on with the next. */
    void advance();

    /**
     * Every session is fetched.
     */
    void onDone();

    /**
     * A session is missing from the content.
     */
    void onEmpty();

    void onError(int sectionId, int itemId);
}
