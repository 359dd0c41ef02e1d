package app.pager;

/**
 * What the rows of a pager's lists are built with: styleId is the display type that
 * ItemViewFactory builds each row in (the page template's styleId).
 */
public class SessionListener {
    /**
     * Not final: it can be changed after the lists are built.
     */
    public int styleId;

    public SessionListener(int styleId) {
        this.styleId = styleId;
    }
}
