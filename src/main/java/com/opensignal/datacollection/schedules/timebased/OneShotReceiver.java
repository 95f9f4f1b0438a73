/*
 * Drives one ELAPSED_REALTIME_WAKEUP alarm through AlarmManager and mirrors it in AlarmStore's
 * interval-0 row. setAlarm schedules the alarm delay ms from now and replaces the stored row.
 * cancelAlarm removes the alarm, its PendingIntent and the row. RoutineManager reaches it through
 * Holder.instance.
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

/**
 * Sets and cancels the one-shot alarm, a single slot keyed by this receiver's plain intent, and
 * receives it when it fires. A new alarm replaces the one in the slot.
 */
public class OneShotReceiver extends BroadcastReceiver {
    public static final String EXTRA_ROUTINE = "routine";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Running the routine's task when its alarm fires is not in this repository.
    }

    public void setAlarm(String name, long delay) {
        Context context = AppContext.applicationContext;
        long at = SystemClock.elapsedRealtime() + delay;
        Intent intent = new Intent(context, OneShotReceiver.class).putExtra(EXTRA_ROUTINE, name);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The platform ignores extras when it matches PendingIntents, so every call yields the
        // same one here; FLAG_UPDATE_CURRENT swaps in the new name and set() moves the alarm.
        // Example: delay 5000 at elapsed realtime 100000 fires at 105000 at the earliest.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, at, pendingIntent(context, intent));
        AlarmStore store = AlarmStore.getInstance();
        // The slot row is deleted before the insert, so the table keeps at most one one-shot row.
        store.removeOneShot();
        store.record(name, at, 0);
    }

    public void cancelAlarm(Intent intent) {
        Context context = AppContext.applicationContext;
        PendingIntent pending = pendingIntent(context, intent);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        // Cancelling the PendingIntent as well as the alarm retires it, so the next setAlarm
        // builds a fresh one.
        pending.cancel();
        AlarmStore.getInstance().removeOneShot();
    }

    private static PendingIntent pendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static final class Holder {
        public static OneShotReceiver instance = new OneShotReceiver();
    }
}
