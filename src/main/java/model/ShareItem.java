package model;

/** An event that can be added to the calendar: its title and start time (epoch milliseconds). */
public class ShareItem {
    /**
     * Both fields are final and set only in the constructor.
     */
    private final String eventTitle;
    private final long eventTime;

    public ShareItem(String eventTitle, long eventTime) {
        this.eventTitle = eventTitle;
        this.eventTime = eventTime;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public long getEventTime() {
        return eventTime;
    }
}
