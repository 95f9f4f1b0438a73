/*
 * Time arithmetic on epoch ms, with one process-wide Random for the daily offset.
 */
package sdk.data.collection.scheduling;

import java.util.Random;

public final class TimeUtils {
    private static final long DAY = 24 * 3600000L;
    private static final Random RANDOM = new Random();

    private TimeUtils() {
    }

    /** The start of the next local day, in epoch ms, where local time is UTC plus offset ms. */
    public static long nextDayStart(long now, long offset) {
        // floorDiv rounds down for negative sums too. With offset 3600000 and now 0, the sum
        // 3600000 floors to day 0, giving 0 + 86400000 - 3600000 = 82800000, which is local
        // midnight at UTC+1.
        return Math.floorDiv(now + offset, DAY) * DAY + DAY - offset;
    }

    /** A random offset below one hour, so the daily routine runs in the last hour of the local day. */
    public static long dailyOffset() {
        // Ranges from 0 to 3599999 ms.
        return RANDOM.nextInt(3600000);
    }
}
