package app.pages;

import android.widget.LinearLayout;

import app.menu.TechnicalReportDialog;
import app.ui.EvieFragment;
import app.util.AppLog;

/**
 * The settings page (layout 515): the template's sections, then the language picker, the
 * technical report and the change of event (back to entering an event code).
 */
public class SettingsFragment extends EvieFragment {

    @Override
    protected void addSections(LinearLayout list) {
        super.addSections(list);
        // "Language" is a fixed label rather than a term, so it does not follow the content's
        // language.
        addButton(list, "Language", null, view -> getHostActivity().showLanguagePicker());
        addButton(list, localizer().getTerm(AppLog.REPORT_HEADER), null, view -> new TechnicalReportDialog(getActivity()).show());
        // Term 28 also titles the event-code prompt that navigateTo opens.
        addButton(list, localizer().getTerm(28), null, view -> getHostActivity().navigateTo("KEY_SELECT_PROJECT"));
    }
}
