/*
 * Compares the running SDK with API 26 (O) and returns true on 26 and above.
 */
package sdk.data.collection.util;

import android.os.Build;

public final class SystemUtils {
    private SystemUtils() {
    }

    /** Jobs go through JobScheduler from Android 8.0 on, alarms before. */
    public static boolean useJobScheduler() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
