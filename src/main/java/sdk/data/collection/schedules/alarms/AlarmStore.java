/*
 * Keeps one SQLite table through a process-wide helper. getInstance builds the helper on the
 * current AppContext and opens the static database; record and the two removes write through that
 * database. record only inserts, so callers remove the old row first to keep one row per timer.
 */
package sdk.data.collection.schedules.alarms;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sdk.platform.base.context.AppContext;

/**
 * Records each timer that is set, one row of the alarms table each: the routine's name, when it
 * first fires (elapsed realtime ms) and its interval, 0 for the one-shot slot.
 */
public class AlarmStore extends SQLiteOpenHelper {
    public static SQLiteDatabase database;
    private static AlarmStore instance;
    private final Context context;

    private AlarmStore(Context context) {
        super(context, "alarms.db", null, 1);
        this.context = context;
    }

    /** Opens the store on the current application context, once for each context. */
    public static synchronized AlarmStore getInstance() {
        // When AppContext has changed, the old helper is closed and a new one opens on the new
        // context, so database follows the current context.
        if (instance == null || instance.context != AppContext.applicationContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new AlarmStore(AppContext.applicationContext);
            // The first open of alarms.db runs onCreate, which creates the table.
            database = instance.getWritableDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarms (name TEXT NOT NULL, time INTEGER NOT NULL, interval INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void record(String name, long time, long interval) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("time", time);
        row.put("interval", interval);
        database.insert("alarms", null, row);
    }

    public void removePeriodic(String name) {
        // Rows with interval 0 belong to the one-shot slot and stay. Example: of rows (a, 1000, 0)
        // and (a, 2000, 900000), only the second is deleted.
        database.delete("alarms", "name = ? AND interval > 0", new String[]{name});
    }

    public void removeOneShot() {
        // Clears every interval-0 row, whatever its name.
        database.delete("alarms", "interval = 0", null);
    }
}
