// Stand-in for the im360 360-video SDK (not served by any registry): media state events.
package com.im360.event;

public class MediaEvent extends Event {
    public enum EventId { MEDIA_LOADED, MEDIA_ENDED, MEDIA_ERROR, MEDIA_LOADED_TIMES_CHANGED }

    public MediaEvent(EventId id) {
        super(id.ordinal());
    }
}
