// Plain stand-in for the Play services analytics API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here. Hits are written to the log
// (tag "GAv4-standin"); nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static final class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            hit.put("hit", "appview");
            return hit;
        }
    }

    public static final class ExceptionBuilder {
        private String description;

        public ExceptionBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            // Plain key names, unlike the real builder's "&t" and "&exd" parameter keys.
            hit.put("hit", "exception");
            hit.put("description", description);
            return hit;
        }
    }
}
