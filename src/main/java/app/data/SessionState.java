package app.data;

/** The state of one session in a list: whether the user has selected it. */
public class SessionState {
    public boolean selected;

    public SessionState(boolean selected) {
        this.selected = selected;
    }
}
