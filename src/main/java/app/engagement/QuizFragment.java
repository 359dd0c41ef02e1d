package app.engagement;

/** A quiz (layout 601): the live session page of the module. */
public class QuizFragment extends PollFragment {
}
