/*
 * Backs one list of sessions. Each row is built by ItemViewFactory with the listener's style id
 * and 16 dp horizontal padding. Once a state map has been supplied, rows can also show a selected
 * flag looked up by item id.
 */
package app.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.ApiUrls;
import app.util.AppSettings;
import app.util.Localizer;

import app.items.ItemViewFactory;

import app.data.ListItem;
import app.data.SessionState;

public class SessionListAdapter extends BaseAdapter {
    Context context;
    ArrayList<ListItem> sessions;
    HashMap<Integer, SessionState> sessionStates;

    SessionListener listener;
    Localizer settings;

    private boolean showStates = false;
    private int horizontalPadding;
    private int verticalPadding;
    private String imageBaseUrl;

    public SessionListAdapter(Context context, SessionListener listener, ArrayList<ListItem> sessions) {
        this.sessions = sessions;
        this.listener = listener;
        this.context = context;
        this.settings = Localizer.get(context);
        this.horizontalPadding = AppSettings.dpToPx(16, context);
        this.verticalPadding = AppSettings.dpToPx(16, context);
        this.imageBaseUrl = ApiUrls.imageBaseUrl;
    }

    /**
     * Replaces the list reference, then redraws.
     */
    public void setSessions(ArrayList<ListItem> sessions) {
        this.sessions = sessions;
        notifyDataSetChanged();
    }

    public void setSessionStates(HashMap<Integer, SessionState> sessionStates) {
        // showStates only ever turns on; a later null map leaves it true, and getView then marks
        // no row selected.
        if (sessionStates != null) showStates = true;
        this.sessionStates = sessionStates;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ListItem listItem = sessions.get(position);
        // A row is selected only when states are on, the map has an entry for its item id and that
        // entry's selected flag is set.
        boolean selected = showStates
                && sessionStates != null
                && sessionStates.containsKey(listItem.getItemId())
                && sessionStates.get(listItem.getItemId()).selected;

        return ItemViewFactory.create(context, listItem, listener.styleId, horizontalPadding, showStates, selected, view, container);
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Object getItem(int pos) {
        return sessions.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }
}
