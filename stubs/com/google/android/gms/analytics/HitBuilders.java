// Stand-in for the Play services analytics hit builders: each builds the plain map of one hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> mHit = new HashMap<>();

        HitBuilder(String type) {
            mHit.put("type", type);
        }

        T set(String key, String value) {
            mHit.put(key, value);
            @SuppressWarnings("unchecked") T self = (T) this;
            return self;
        }

        public T setCustomDimension(int index, String value) {
            return set("dimension" + index, value);
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
