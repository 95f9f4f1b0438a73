/*
 * Passes its start event and delay to TimeBasedSchedule; RoutineManager sets and cancels a
 * one-shot alarm for it.
 */
package sdk.data.collection.schedules;

import sdk.data.collection.schedules.events.TriggerEvent;

/** Fires once, after the delay. */
public class OneShotSchedule extends TimeBasedSchedule {
    public OneShotSchedule(TriggerEvent startEvent, long delay) {
        super(startEvent, delay);
    }
}
