package app.callbacks;

/**
 * The home screen's extra buttons.
 */
public interface ProjectListCallback {
    void SearchClicked();

    void FlyersClicked();

    void ShareClicked();
}
