package app.screens;

import android.widget.LinearLayout;

import com.lifefitness.lfdist2022.R;

import app.menu.TechnicalReportDialog;
import app.ui.EvieFragment;
import app.util.AppLog;
import app.util.AppSettings;

/** The about page (from the menus): the event code, build and app version, and the technical report. */
public class AboutFragment extends EvieFragment {

    @Override
    protected void setToolbarTitle() {
        // The subtitle is the stored event code, not a term.
        setToolbarText(localizer().getTerm(80), AppSettings.getProject(getActivity()));
    }

    @Override
    protected void addSections(LinearLayout list) {
        // Build and version come above the template's sections, and the report button goes below
        // them.
        addText(list, "Build " + localizer().buildId + ", version " + getResources().getInteger(R.integer.sourceVersion));
        super.addSections(list);
        addButton(list, localizer().getTerm(AppLog.REPORT_HEADER), null, view -> new TechnicalReportDialog(getActivity()).show());
    }
}
