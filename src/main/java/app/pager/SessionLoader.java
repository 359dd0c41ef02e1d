/*
 * Loads a section's sessions one at a time. load checks the section's limits and, for built-in
 * templates, the user session, then fetches the session list and starts a SessionFetcher for the
 * entry at index. Each fetcher calls advance to move on, and onSectionDone fires once the index
 * passes the end. Done, error and empty signals from a fetch go straight to the listener.
 */
package app.pager;

import android.content.Context;

import java.util.List;

import app.util.AppSettings;
import app.util.Localizer;
import app.util.UserSession;

import app.data.FilterRepository;
import app.data.ListItem;

public class SessionLoader implements SessionLoadCallbacks {

    protected Context context;
    protected SessionLoaderListener listener;
    private int sectionId;
    private int itemId;

    private List<ListItem> sessionList;
    /**
     * Position of the current fetch; advance increments it before starting the next.
     */
    private int index = 0;

    public SessionLoader(Context context, SessionLoaderListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void advance() {
        index++;
        loadNext();
    }

    protected void loadNext() {
        // A null list or an exhausted one both end the section, so an empty list finishes at once.
        if (sessionList == null || index >= sessionList.size()) {
            listener.onSectionDone(sectionId, itemId);
            return;
        }

        new SessionFetcher(context, new ListItem(sectionId, sectionId), sessionList.get(index), this).start();
    }

    public void load(int sectionId, int itemId) {
        this.itemId = itemId;
        this.sectionId = sectionId;
        Localizer settings = Localizer.get(context);
        Integer[] limits = settings.getLimits(sectionId, itemId);
        // The ids must equal the limits returned for them; otherwise the error reports the limit
        // pair, not the requested ids.
        if (sectionId == limits[0] && itemId == limits[1]) {
            if (TemplateNavigator.isBuiltInTemplate(context, sectionId, itemId)) {
                UserSession session = UserSession.get(context);
                // A built-in template with no valid user session stops here as locked, before any
                // fetch.
                if (!AppSettings.isSessionValid(session)) {
                    listener.onLocked();
                    return;
                }
            }
            this.sessionList = FilterRepository.getSessions(context, sectionId, itemId);
            loadNext();
        } else {
            listener.onError(limits[0], limits[1]);
        }
    }

    @Override
    public void onDone() {
        listener.onDone();
    }

    @Override
    public void onError(int sectionId, int itemId) {
        listener.onError(sectionId, itemId);
    }

    @Override
    public void onEmpty() {
        listener.onEmpty();
    }
}
