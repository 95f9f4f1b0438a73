/*
 * Keeps one shared integer state, which starts at 0 and changes through setState.
 * isPackageInstalled asks the PackageManager for the package's info with no flags and reports
 * false only when that throws NameNotFoundException.
 */
package sdk.data.collection.measurements.state;

import android.content.pm.PackageManager;

/** Keeps the collection state and answers which packages are installed. */
public class CollectionStateManager {
    private static final CollectionStateManager INSTANCE = new CollectionStateManager();

    public int state;

    public static CollectionStateManager getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPackageInstalled(String name, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
