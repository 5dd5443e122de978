/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics v4): builds a hit as
 * the map of fields the Tracker takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Unlike the library's EventBuilder, this one extends no HitBuilder, so only the four setters
     * shown exist.
     */
    public static class EventBuilder {

        private final Map<String, String> mFields = new HashMap<String, String>();

        public EventBuilder() {
            mFields.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mFields.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mFields.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mFields.put("&el", label);
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            mFields.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mFields);
        }
    }
}
