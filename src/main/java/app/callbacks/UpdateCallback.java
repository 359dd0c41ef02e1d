package app.callbacks;

/**
 * Told when the agenda panel has finished changing, so the owner can lay out again.
 */
public interface UpdateCallback {
    void onUpdateComplete();
}
