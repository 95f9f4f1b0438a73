package sdk.data.collection.measurements;

/** A routine's task. Its measurement is not in this repository. */
public class SpeedTask {
}
