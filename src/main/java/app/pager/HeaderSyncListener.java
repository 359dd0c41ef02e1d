package app.pager;

/**
 * Told the measured height of the header that a pager's lists scroll under.
 */
public interface HeaderSyncListener {
    /**
     * Called with the header's measured height.
     */
    void syncHeaderHeight(int height);
}
