/*
 * Loads config.json once, the first time Holder.instance is read, so AppContext must be set before
 * then. A read or JSON failure throws IllegalStateException out of class initialization.
 */
package sdk.data.collection.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.platform.base.context.AppContext;

/** Holds the config, read once from the asset config.json. */
public class ConfigRepository {
    public ConfigImpl config;

    private ConfigRepository() {
        try (InputStream in = AppContext.applicationContext.getAssets().open("config.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            config = new ConfigImpl(new JSONObject(scanner.next()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("config.json could not be read", e);
        }
    }

    public static final class Holder {
        public static ConfigRepository instance = new ConfigRepository();
    }
}
