package app.screens;

import app.pager.PageTemplate;

/** The calendar (layout 603): one list per day (a child of the module), of that day's sessions. */
public class CalendarFragment extends GroupFragment {

    public void setup(PageTemplate template, int moduleId) {
        // The same as the three-argument setup, with no extra value.
        setup(template, moduleId, null);
    }
}
