package sdk.data.collection.measurements.udp;

/** A routine's task. Its measurement is not in this repository. */
public class UdpTask {
}
