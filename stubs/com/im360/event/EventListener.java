// Stand-in for the im360 360-video SDK (not served by any registry): hands scene events to a responder.
package com.im360.event;

public class EventListener {
    private IEventResponder _responder;

    public void setEventResponder(IEventResponder responder) {
        _responder = responder;
    }

    public void dispatch(Event event) {
        if (_responder != null) {
            _responder.onEvent(event);
        }
    }
}
