/*
 * Opens the app's private preferences file on AppContext at each call. The platform returns the
 * same SharedPreferences object for one name within a process, so repeated calls see each other's
 * edits.
 */
package sdk.data.collection.util;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.platform.base.context.AppContext;

/** The app's preferences file, the one CollectionScheduler reads its other keys from. */
public class PreferenceStore {
    public SharedPreferences getSharedPreferences() {
        return AppContext.applicationContext.getSharedPreferences("oscontribution", Context.MODE_PRIVATE);
    }

    public static final class Holder {
        public static PreferenceStore instance = new PreferenceStore();
    }
}
