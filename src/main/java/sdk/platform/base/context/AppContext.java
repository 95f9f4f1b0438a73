/*
 * A static holder read by the stores and receivers; it is null until CollectorApplication.onCreate
 * assigns it.
 */
package sdk.platform.base.context;

import android.content.Context;

/** The application context, set once when the app starts. */
public final class AppContext {
    public static Context applicationContext;

    private AppContext() {
    }
}
