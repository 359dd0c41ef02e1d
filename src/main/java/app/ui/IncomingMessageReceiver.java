package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ordered-broadcast receiver that gives the intent to the owner and stops lower-priority receivers
 * from getting it.
 */
class IncomingMessageReceiver extends BroadcastReceiver {
    final AlertHostFragment owner;

    IncomingMessageReceiver(AlertHostFragment paramAlertHostFragment) {
        this.owner = paramAlertHostFragment;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        owner.handleIntent(paramIntent, false);
        // abortBroadcast only has effect on ordered broadcasts.
        abortBroadcast();
    }
}
