// Stand-in for the im360 360-video SDK (not served by any registry).
package com.im360.event;

public interface IEventResponder {
    void onEvent(Event event);
}
