/*
 * Checks, under Robolectric's JobScheduler, that starting a remote creation leaves a pending job
 * behind: the test reads the job back by id and compares its service class and network type.
 */
package com.zalnomex.creation.uploading;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.zalnomex.creation.CreationUtils;
import com.zalnomex.creation.uploading.v21.RemoteCreationJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starting a creation's upload schedules RemoteCreationJobService under the creation's id, to run
 * on any network.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCreationSchedulingTest {

    @Test
    public void theUploadIsAJobForTheCreationThatNeedsANetwork() {
        Context context = RuntimeEnvironment.getApplication();
        CreationUtils.startRemoteCreation(context, 42);

        // The lookup id is the creation id given to startRemoteCreation, 42 here; if the job were
        // filed under any other id, getPendingJob would return null and the next line would throw.
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(42);
        assertEquals(RemoteCreationJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
    }
}
