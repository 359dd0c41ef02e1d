/*
 * When an update completes, the interactive menu recalculates its agenda offset.
 */
package app.menu;

import app.callbacks.UpdateCallback;

class UpdateCallbackAdapter implements UpdateCallback {
    final InteractiveMenuFragment owner;

    UpdateCallbackAdapter(InteractiveMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateComplete() {
        owner.updateAgendaOffset();
    }
}
