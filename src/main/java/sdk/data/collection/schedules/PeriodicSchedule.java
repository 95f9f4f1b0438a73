/*
 * Adds the repeat interval. RoutineManager passes delay and interval to
 * PeriodicReceiver.startTimer, which repeats the alarm every interval ms.
 */
package sdk.data.collection.schedules;

import sdk.data.collection.schedules.events.TriggerEvent;

/** Fires after the delay, then every interval ms. */
public class PeriodicSchedule extends TimeBasedSchedule {
    public final long interval;

    public PeriodicSchedule(TriggerEvent startEvent, long delay, long interval) {
        super(startEvent, delay);
        this.interval = interval;
    }
}
