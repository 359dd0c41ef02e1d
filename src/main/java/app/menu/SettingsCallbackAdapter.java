package app.menu;

import app.callbacks.SettingsCallback;

/**
 * Maps each settings callback to a session message code: first 0, second 1, third 2, none null.
 */
class SettingsCallbackAdapter implements SettingsCallback {
    final InteractiveMenuFragment owner;

    SettingsCallbackAdapter(InteractiveMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFirstType(int msgId) {
        owner.showSessionMessage(0, msgId);
    }

    @Override
    public void onNoType(int msgId) {
        owner.showSessionMessage(null, msgId);
    }

    @Override
    public void onThirdType(int msgId) {
        owner.showSessionMessage(2, msgId);
    }

    @Override
    public void onSecondType(int msgId) {
        owner.showSessionMessage(1, msgId);
    }
}
