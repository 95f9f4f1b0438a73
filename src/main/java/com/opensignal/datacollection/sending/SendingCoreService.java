/*
 * A JobService. Returning false from onStartJob tells JobScheduler the work is already done, and
 * false from onStopJob asks it not to reschedule a stopped job.
 */
package com.opensignal.datacollection.sending;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** Runs the first-send job from Android 8.0 on. */
public class SendingCoreService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Sending the first core reading is not in this repository.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
