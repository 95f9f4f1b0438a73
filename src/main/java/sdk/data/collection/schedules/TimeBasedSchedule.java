/*
 * startEvent decides which event makes RoutineManager start the timer. delay is added to elapsed
 * realtime for the first firing. triggers starts empty and callers fill it through the final list
 * reference.
 */
package sdk.data.collection.schedules;

import java.util.ArrayList;
import java.util.List;

import sdk.data.collection.schedules.events.TriggerEvent;

/** A timer that starts on an event and first fires delay ms later; triggers are further events for the routine. */
public abstract class TimeBasedSchedule {
    public final TriggerEvent startEvent;
    public final long delay;
    public final List<TriggerEvent> triggers = new ArrayList<>();

    protected TimeBasedSchedule(TriggerEvent startEvent, long delay) {
        this.startEvent = startEvent;
        this.delay = delay;
    }
}
