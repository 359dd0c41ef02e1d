package app.engagement;

/** A survey (layout 604): the live session page of the module. */
public class SurveyFragment extends PollFragment {
}
