/*
 * Drives one repeating ELAPSED_REALTIME_WAKEUP alarm per routine name and mirrors each one in
 * AlarmStore with its interval. startTimer replaces that name's alarm and row. cancelTimer removes
 * the alarm, its PendingIntent and the row, and leaves other names' timers alone.
 */
package com.opensignal.datacollection.schedules.timebased;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import sdk.data.collection.schedules.alarms.AlarmStore;
import sdk.platform.base.context.AppContext;

/** Sets and cancels the repeating timers, one per routine name, and receives them when they fire. */
public class PeriodicReceiver extends BroadcastReceiver {
    public static final String EXTRA_ROUTINE = "routine";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Running the routine's task when its timer fires is not in this repository.
    }

    public void startTimer(String name, long delay, long interval) {
        Context context = AppContext.applicationContext;
        long at = SystemClock.elapsedRealtime() + delay;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Example: delay 60000 and interval 900000 at elapsed realtime 1000000 first fire near
        // 1060000, then about every 900000 ms. An alarm already set for the name is replaced.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, interval, pendingIntent(context, name));
        AlarmStore store = AlarmStore.getInstance();
        // Removing the name's periodic row first keeps one row per name.
        store.removePeriodic(name);
        store.record(name, at, interval);
    }

    public void cancelTimer(String name) {
        Context context = AppContext.applicationContext;
        PendingIntent pending = pendingIntent(context, name);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        pending.cancel();
        AlarmStore.getInstance().removePeriodic(name);
    }

    private static PendingIntent pendingIntent(Context context, String name) {
        Intent intent = new Intent(context, PeriodicReceiver.class).putExtra(EXTRA_ROUTINE, name);
        // Extras do not count when the platform matches PendingIntents, so the request code
        // name.hashCode() is what tells names apart. Names with equal hash codes share one alarm.
        return PendingIntent.getBroadcast(context, name.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static final class Holder {
        public static PeriodicReceiver instance = new PeriodicReceiver();
    }
}
