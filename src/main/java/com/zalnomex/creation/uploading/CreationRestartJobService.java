/*
 * Job entry point that hands the job id to CreationRestarter on a background thread through
 * AsyncTask.execute.
 */
package com.zalnomex.creation.uploading;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.CreationRestarter;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CreationRestartJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.debug("CreationRestartJobService", "CreationRestartJobService::onStartJob(", params, ")");
        AsyncTask.execute(() -> {
            CreationRestarter.restart(CreationRestartJobService.this, params.getJobId());
        });
        // Returning false tells the system that no work is pending for this job, so the job counts
        // as finished once the restart has been queued.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return false;
    }
}
