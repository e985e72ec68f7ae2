package org.pritetix.utils;

import com.evernote.android.job.JobManager;

public class JobUtils {

    /**
     * Cancels the scheduled or running job with this id.
     */
    public static void cancelJob(int jobId) {
        JobManager.instance().cancel(jobId);
    }
}
