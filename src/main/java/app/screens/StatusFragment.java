package app.screens;

import android.content.Context;
import android.widget.LinearLayout;

import app.ui.EvieFragment;
import app.util.Localizer;
import app.util.UserSession;

/**
 * The user's status (layout 514, the module of such a template): signed in or not, as whom, and
 * their points; then the template's sections.
 */
public class StatusFragment extends EvieFragment {

    public void setModuleId(int moduleId) {
        itemId = moduleId;
    }

    @Override
    public void onAttach(Context context) {
        // Runs on every attach with no config check, so the template is picked again for itemId
        // each time.
        PagerFragment.setupByLayout(this, context, itemId, 514);
        super.onAttach(context);
    }

    @Override
    protected void addSections(LinearLayout list) {
        Localizer localizer = localizer();
        UserSession session = UserSession.get(getActivity());
        // The session's names are shown only when signed in.
        addText(list, localizer.isLoggedIn() ? "Signed in as " + session.firstName + " " + session.lastName : "Not signed in");
        // Points come from the loaded content.
        addText(list, "Points: " + localizer.points);
        super.addSections(list);
    }
}
