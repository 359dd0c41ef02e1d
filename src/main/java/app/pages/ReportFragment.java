package app.pages;

import android.widget.LinearLayout;

import app.menu.TechnicalReportDialog;
import app.ui.EvieFragment;
import app.util.AppLog;

/** The report page (layout 519): the template's sections, then a button that opens the technical report. */
public class ReportFragment extends EvieFragment {

    @Override
    protected void addSections(LinearLayout list) {
        super.addSections(list);
        // Added after the template's sections, so the report button is always last.
        addButton(list, localizer().getTerm(AppLog.REPORT_HEADER), null, view -> new TechnicalReportDialog(getActivity()).show());
    }
}
