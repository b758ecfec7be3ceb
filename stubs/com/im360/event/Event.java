// Stand-in for the im360 360-video SDK (not served by any registry): a scene event.
package com.im360.event;

public class Event {
    private final int _eventId;

    public Event(int eventId) {
        _eventId = eventId;
    }

    public int getEventId() {
        return _eventId;
    }
}
