// Stand-in for Google Analytics (see GoogleAnalytics): builds hits as parameter maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hits as Measurement Protocol parameter maps: events carry type, category, action, label
 * and value; screen views carry only their type.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> _hit = new HashMap<>();

        public EventBuilder() {
            _hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            _hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            _hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            _hit.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            _hit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_hit);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
