package fenronor.pd.service;

public class CalendarEvent {

    private String eventAddress;
    private long eventStartTime;

    public CalendarEvent() {

    }

    CalendarEvent(long evetStartTime, String mEventAddress) {
        this.eventStartTime = evetStartTime;
        this.eventAddress = mEventAddress;
    }


    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long evetStartTime) {
        this.eventStartTime = evetStartTime;
    }


    /**
     * Despite its name, this returns the address; the overload below that takes a String is the
     * setter.
     */
    public String setEventAddress() {
        return eventAddress;
    }

    public void setEventAddress(String mEventAddress) {
        this.eventAddress = mEventAddress;
    }
}
