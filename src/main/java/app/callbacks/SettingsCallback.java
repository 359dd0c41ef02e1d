package app.callbacks;

/**
 * Clicks on the interactive-session card's buttons, by button type, with the session id.
 */
public interface SettingsCallback {
    void onFirstType(int sessionId);

    void onSecondType(int sessionId);

    void onThirdType(int sessionId);

    void onNoType(int sessionId);
}
