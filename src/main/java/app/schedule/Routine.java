/*
 * build() passes the builder's current fields to the private constructor. RoutineManager then keys
 * the Routine by name, sets timers from its schedule, and stops them when an event matches one of
 * stopConditions.
 */
package app.schedule;

import java.util.ArrayList;
import java.util.List;

import sdk.data.collection.conditions.EventCondition;
import sdk.data.collection.schedules.TimeBasedSchedule;

/** A named task with its schedule and the events that stop its timer. */
public class Routine {
    public final String name;
    public final Object task;
    public final TimeBasedSchedule schedule;
    public final List<EventCondition> stopConditions;
    public final boolean persistent;

    private Routine(Builder builder) {
        this.name = builder.name;
        this.task = builder.task;
        this.schedule = builder.schedule;
        // The list is the builder's own object, not a copy, so later adds to
        // builder.stopConditions show up in every Routine built from that builder.
        this.stopConditions = builder.stopConditions;
        this.persistent = builder.persistent;
    }

    public static final class Builder {
        public String name;
        public Object task;
        public TimeBasedSchedule schedule;
        public List<EventCondition> stopConditions = new ArrayList<>();
        public boolean persistent = true;

        public Routine build() {
            return new Routine(this);
        }
    }
}
