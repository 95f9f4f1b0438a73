/*
 * Helpers.scheduleJob calls this with JobScheduler.schedule's result. RESULT_SUCCESS stays silent;
 * any other code, such as RESULT_FAILURE, logs a warning.
 */
package sdk.data.collection.scheduling;

import android.app.job.JobScheduler;
import android.util.Log;

/** Logs a job that JobScheduler refused. */
public class JobResultHandler {
    public void handle(int resultCode) {
        if (resultCode != JobScheduler.RESULT_SUCCESS) {
            Log.w("JobResultHandler", "Job not scheduled, result " + resultCode);
        }
    }
}
