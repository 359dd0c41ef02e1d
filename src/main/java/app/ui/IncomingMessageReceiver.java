/*
 * Passes each received intent to the owner's handleIntent with false, then aborts the broadcast so
 * lower-priority receivers of an ordered broadcast don't get it.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IncomingMessageReceiver extends BroadcastReceiver {
    final AlertHostFragment owner;

    IncomingMessageReceiver(AlertHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.handleIntent(intent, false);
        abortBroadcast();
    }
}
