package app.engagement;

/** A vote (layout 602): the live session page of the module. */
public class VoteFragment extends PollFragment {
}
