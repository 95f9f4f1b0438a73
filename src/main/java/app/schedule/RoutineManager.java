/*
 * Holds the routines by name and turns events into timer calls. schedule queues a routine and
 * registers one screen receiver on the application context; screen broadcasts and other callers
 * feed onEvent, which starts or stops each routine's timer through the shared OneShotReceiver and
 * PeriodicReceiver instances. The timers live in AlarmManager, so the map and the timers are
 * separate state: dropping a routine from the map does not touch its timer.
 */
package app.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.opensignal.datacollection.schedules.timebased.OneShotReceiver;
import com.opensignal.datacollection.schedules.timebased.PeriodicReceiver;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.data.collection.conditions.EventCondition;
import sdk.data.collection.schedules.OneShotSchedule;
import sdk.data.collection.schedules.PeriodicSchedule;
import sdk.data.collection.schedules.events.TriggerEvent;
import sdk.platform.base.context.AppContext;

/**
 * The queue of routines, one per name, and their timers. Events start the timers of the routines
 * whose schedules start on them and stop those of the routines that they stop.
 */
public class RoutineManager {
    /**
     * Insertion-ordered. Putting an existing name replaces the routine but keeps its first
     * position, so onEvent visits routines in the order their names were first scheduled.
     */
    public final Map<String, Routine> routines = new LinkedHashMap<>();
    private Context registeredOn;

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, which is why
     * schedule registers this one with a filter.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than SCREEN_ON maps to SCREEN_OFF; the filter lets only those two
            // through.
            boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            onEvent(on ? TriggerEvent.SCREEN_ON : TriggerEvent.SCREEN_OFF, intent);
        }
    };

    /** Queues the routine, replacing one of the same name, and listens for screen on and off. */
    public void schedule(Routine routine) {
        routines.put(routine.name, routine);
        Context context = AppContext.applicationContext;
        // AppContext must already be set. A registration happens only when the current application
        // context differs from the one last registered on.
        if (registeredOn != context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenReceiver, filter);
            registeredOn = context;
        }
    }

    public void onEvent(TriggerEvent event, Intent intent) {
        for (Routine routine : routines.values()) {
            // Stopping wins: a routine whose stop conditions include the event has its timer
            // stopped, even if it would also start on that event. A DEVICE_BOOT routine also
            // starts on REFRESH_BASE_ROUTINES, because && binds tighter than ||. Every queued
            // routine needs a schedule, since it is read here.
            if (stopsOn(routine, event)) {
                stopTimer(routine);
            } else if (routine.schedule.startEvent == event
                    || event == TriggerEvent.REFRESH_BASE_ROUTINES && routine.schedule.startEvent == TriggerEvent.DEVICE_BOOT) {
                startTimer(routine);
            }
        }
    }

    /**
     * This and clear only remove entries from the map. cancelAllTimers reaches only routines still
     * queued, so it must run first if the timers should stop too.
     */
    public void cancel(String name) {
        routines.remove(name);
    }

    public void clear() {
        routines.clear();
    }

    public void cancelAllTimers() {
        for (Routine routine : routines.values()) {
            stopTimer(routine);
        }
    }

    public void unregisterAll() {
        if (registeredOn != null) {
            // unregisterReceiver throws for a receiver that is not registered. The null check and
            // the reset keep a second call harmless and let schedule register again.
            registeredOn.unregisterReceiver(screenReceiver);
            registeredOn = null;
        }
    }

    private static boolean stopsOn(Routine routine, TriggerEvent event) {
        for (EventCondition condition : routine.stopConditions) {
            if (condition.event == event) {
                return true;
            }
        }
        return false;
    }

    private static void startTimer(Routine routine) {
        if (routine.schedule instanceof PeriodicSchedule) {
            PeriodicSchedule schedule = (PeriodicSchedule) routine.schedule;
            PeriodicReceiver.Holder.instance.startTimer(routine.name, schedule.delay, schedule.interval);
        } else {
            OneShotReceiver.Holder.instance.setAlarm(routine.name, routine.schedule.delay);
        }
    }

    private static void stopTimer(Routine routine) {
        if (routine.schedule instanceof OneShotSchedule) {
            OneShotReceiver.Holder.instance.cancelAlarm(new Intent(AppContext.applicationContext, OneShotReceiver.class));
        } else {
            PeriodicReceiver.Holder.instance.cancelTimer(routine.name);
        }
    }

    public static final class Holder {
        public static RoutineManager instance = new RoutineManager();
    }
}
