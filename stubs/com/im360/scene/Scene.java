// Stand-in for the im360 360-video SDK (not served by any registry): a scene hands its events to
// the listeners added to it, on the main thread.
package com.im360.scene;

import com.im360.event.Event;
import com.im360.event.EventListener;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    private final List<EventListener> _listeners = new ArrayList<>();

    public void addEventListener(EventListener listener) {
        _listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        _listeners.remove(listener);
    }

    protected void dispatch(Event event) {
        for (EventListener listener : new ArrayList<>(_listeners)) {
            listener.dispatch(event);
        }
    }
}
