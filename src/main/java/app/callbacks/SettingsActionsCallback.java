package app.callbacks;

/**
 * The home screen dropdown's actions.
 */
public interface SettingsActionsCallback {
    void refresh();

    void changeEvent();

    void openSettingsPage();

    void openAbout();
}
