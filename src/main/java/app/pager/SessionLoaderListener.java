package app.pager;

/**
 * Told by SessionLoader how loading a module's sessions went.
 */
public interface SessionLoaderListener {

    /** Every session of the module is loaded. */
    void onSectionDone(int sectionId, int itemId);

    /** Built-in or downloaded module without a valid user session. */
    void onLocked();

    /** The limits for the module are another template and module, or a fetch failed. */
    void onError(int sectionId, int itemId);

    /**
     * ModuleOpenListener also takes an onError with sectionId 0 this way.
     */
    void onEmpty();

    /**
     * Takes no section ids, unlike onSectionDone.
     */
    void onDone();
}
