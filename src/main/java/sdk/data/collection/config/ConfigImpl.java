/*
 * Wraps one parsed JSON object in Settings and reads flags from it with fallbacks. contains is a
 * static membership test for string arrays taken from that object.
 */
package sdk.data.collection.config;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.data.shared.config.domain.model.Config;

/** A config built from one JSON object of settings. */
public class ConfigImpl implements Config {
    public final Settings settings;

    public ConfigImpl(JSONObject json) {
        this.settings = new Settings(json);
    }

    public boolean isPublicIpEnabled() {
        // A missing key or a value that is not a boolean gives false; the strings true and false
        // also count.
        return settings.getBoolean("public_ip_enabled", false);
    }

    /** True when the array holds the value as one of its strings; false for a null array. */
    public static boolean contains(String value, JSONArray array) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            // optString coerces each element, so contains("5", [5]) is true. A null value never
            // matches, because equals(null) is false.
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static final class Settings {
        public final JSONObject json;

        Settings(JSONObject json) {
            this.json = json;
        }

        public boolean getBoolean(String key, boolean fallback) {
            return json.optBoolean(key, fallback);
        }

        /** The array under the key, or null when there is none. */
        public JSONArray getArray(String key) {
            // Also null when the key holds something other than an array.
            return json.optJSONArray(key);
        }
    }
}
