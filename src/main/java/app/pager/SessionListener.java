package app.pager;

/**
 * What the rows of a pager's lists are built with: payload is the display type that
 * ItemViewFactory builds each row in (the page template's styleId).
 */
public class SessionListener {
    public int payload;

    public SessionListener(int payload) {
        this.payload = payload;
    }
}
