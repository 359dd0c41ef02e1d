package app.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.data.FilterRepository;
import app.data.ListItem;

/**
 * Fetches one session of a section from the content, after the current message (so a section's
 * sessions load one after another without nesting): found, the loader goes on to the next;
 * missing from the content, the section is empty.
 */
class SessionFetcher implements Runnable {
    final Context context;
    final ListItem section;
    final ListItem session;
    final SessionLoadCallbacks callbacks;

    SessionFetcher(Context context, ListItem section, ListItem session, SessionLoadCallbacks callbacks) {
        this.context = context;
        this.section = section;
        this.session = session;
        this.callbacks = callbacks;
    }

    void start() {
        // Posting runs it on the main thread after the current message, so consecutive fetches
        // don't stack calls.
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        // Only presence in the content is checked; one missing session ends the whole section as
        // empty.
        if (FilterRepository.find(context, session.getTemplateId(), session.getModuleId()) == null) {
            callbacks.onEmpty();
        } else {
            callbacks.advance();
        }
    }
}
