package sdk.data.collection.measurements.tasks;

/** A routine's task. Its measurement is not in this repository. */
public class DailyTask {
}
