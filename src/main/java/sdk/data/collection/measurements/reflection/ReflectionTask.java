package sdk.data.collection.measurements.reflection;

/** A routine's task. Its measurement is not in this repository. */
public class ReflectionTask {
}
