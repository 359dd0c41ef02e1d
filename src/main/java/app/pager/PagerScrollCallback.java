package app.pager;

/**
 * Told the measured height of the header above a pager's lists, so each list can start below it.
 */
public interface PagerScrollCallback {
    /**
     * Implementers start their lists below a header of this height.
     */
    void applyHeaderHeight(int height);
}
