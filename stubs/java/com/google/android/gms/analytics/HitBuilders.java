// Stand-in for Google Analytics v4 (play-services-analytics-impl, not served by any registry here): builders that turn hit fields into the parameter map a Tracker sends.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder {

        /**
         * Keys here are plain names such as hitType, category or customDimension plus the index,
         * unlike the library's Measurement Protocol keys such as &t, &ec and &cd1.
         */
        final Map<String, String> params = new HashMap<String, String>();

        HitBuilder(String hitType) {
            params.put("hitType", hitType);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            params.put("customDimension" + index, dimension);
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }
    }

    public static class TimingBuilder extends HitBuilder {

        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public TimingBuilder setValue(long value) {
            params.put("value", Long.toString(value));
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            params.put("variable", variable);
            return this;
        }

        public TimingBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }
    }
}
