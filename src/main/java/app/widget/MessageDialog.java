package app.widget;

import android.app.Activity;

import widget.AppDialog;

/** A message dialog that can be cleared and filled again. */
public class MessageDialog extends AppDialog {

    public MessageDialog(Activity activity) {
        super(activity);
    }

    /** Clears the title, message and both buttons. */
    public void reset() {
        // Clears everything before a refill, so nothing of the last message stays.
        setTitle(null);
        setMessage(null);
        setPositiveButton(null, null);
        setNegativeButton(null, null);
    }
}
