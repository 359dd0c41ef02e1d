package app.core;

/**
 * A menu that handles the back key itself before the host does.
 */
public interface SessionActionHost {
    /** Returns true when the back press was used up. */
    boolean onBackPressed();
}
