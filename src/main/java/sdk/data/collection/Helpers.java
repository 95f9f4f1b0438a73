/*
 * Static helpers. checkNotNull throws a NullPointerException with no message for null and returns
 * otherwise. scheduleJob passes JobScheduler.schedule's result code to the handler, which logs any
 * code other than success.
 */
package sdk.data.collection;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import sdk.data.collection.scheduling.JobResultHandler;

public final class Helpers {
    private Helpers() {
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static void scheduleJob(JobInfo jobInfo, JobScheduler scheduler, JobResultHandler handler) {
        handler.handle(scheduler.schedule(jobInfo));
    }
}
