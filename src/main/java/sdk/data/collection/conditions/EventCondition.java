/*
 * Wraps one TriggerEvent and is built only through from(). RoutineManager.stopsOn matches a
 * routine's conditions against an event by identity.
 */
package sdk.data.collection.conditions;

import sdk.data.collection.schedules.events.TriggerEvent;

/** A condition met when its event happens. */
public final class EventCondition {
    public final TriggerEvent event;

    private EventCondition(TriggerEvent event) {
        this.event = event;
    }

    public static EventCondition from(TriggerEvent event) {
        return new EventCondition(event);
    }
}
