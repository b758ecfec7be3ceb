// Stand-in for the im360 360-video SDK (not served by any registry): clock and duration events.
package com.im360.event;

public class TimeChangeEvent extends Event {
    public enum EventId { TIME_CHANGED, DURATION_CHANGED }

    private final float _time;

    public TimeChangeEvent(EventId id, float time) {
        super(id.ordinal());
        _time = time;
    }

    public float getTime() {
        return _time;
    }
}
