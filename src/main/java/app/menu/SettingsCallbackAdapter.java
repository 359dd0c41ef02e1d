/*
 * Passes each of the four session callbacks to showSessionMessage with the same session id. The
 * first type passes 0, the second 1, the third 2, and the no-type case passes null.
 */
package app.menu;

import app.callbacks.SettingsCallback;

class SettingsCallbackAdapter implements SettingsCallback {
    final InteractiveMenuFragment owner;

    SettingsCallbackAdapter(InteractiveMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFirstType(int sessionId) {
        owner.showSessionMessage(0, sessionId);
    }

    @Override
    public void onNoType(int sessionId) {
        owner.showSessionMessage(null, sessionId);
    }

    @Override
    public void onThirdType(int sessionId) {
        owner.showSessionMessage(2, sessionId);
    }

    @Override
    public void onSecondType(int sessionId) {
        owner.showSessionMessage(1, sessionId);
    }
}
