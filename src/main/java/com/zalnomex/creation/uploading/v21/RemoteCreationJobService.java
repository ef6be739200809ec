/*
 * Runs remote creation for one task per scheduled job on API 21 and later; the job id is the
 * creation task id. scheduleRemoteCreation queues a job that needs any network. onStartJob loads
 * the task, validates it, and runs RemoteCreationAction on a shared worker thread, then ends the
 * job through complete or finishWithError. runCreation wraps every failure in SourcedException so
 * finishWithError can recover the task's analytics source. finishWithError then decides whether to
 * reschedule, end quietly, or fail and delete the task. Subscriptions are kept per job id so
 * onStopJob can cancel the run in flight.
 */
package com.zalnomex.creation.uploading.v21;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.zalnomex.common.Callbacks;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.authentication.AuthenticationException;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.creation.UploadManager;
import com.zalnomex.creation.CreationError;
import com.zalnomex.creation.CreationListener;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.DefaultCreationManager;
import com.zalnomex.creation.uploading.RemoteCreationAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import rx.Completable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class RemoteCreationJobService extends JobService {
    /**
     * A single-thread executor shared by all instances, so creation jobs run one after another
     * rather than in parallel.
     */
    private static Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Keyed by job id; onStopJob uses it to find and cancel the matching run.
     */
    private Map<Integer, Subscription> jobSubscriptions = new HashMap<>();

    // Carries the task's analytics source along with the original failure
    private static class SourcedException extends Throwable {
        /**
         * Read by finishWithError to attribute the failure in upload-failure analytics.
         */
        private final ChannelSource channelSource;

        private SourcedException(ChannelSource channelSource, Throwable th) {
            super(th);
            this.channelSource = channelSource;
        }
    }

    /**
     * Raised by validateTask; finishWithError ends the job without retry when it sees this.
     */
    private static class CreationTaskNotMetRequirementsException extends RuntimeException {
        public CreationTaskNotMetRequirementsException(String str) {
            super(str);
        }
    }

    public static void scheduleRemoteCreation(Context context, int i) {
        // The string is the JobScheduler system service name.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        boolean isConnected = AppUtils.isConnected(context);
        // Network type 1 is JobInfo.NETWORK_TYPE_ANY, so the job waits for any connection. Because
        // the task id is also the job id, scheduling the same task again replaces its pending job.
        JobInfo.Builder builder = new JobInfo.Builder(i, new ComponentName(context, RemoteCreationJobService.class)).setRequiredNetworkType(1);
        // When already online, a zero override deadline lets the job run as soon as possible
        // instead of waiting on other conditions.
        if (isConnected) {
            builder.setOverrideDeadline(0);
        }
        int schedule = jobScheduler.schedule(builder.build());
        // A result of 1 is JobScheduler.RESULT_SUCCESS.
        Logger.debug("RemoteCreationJobService", "scheduleRemoteCreation(", Integer.valueOf(i), ") ", schedule == 1 ? "SUCCESS" : "FAILURE", " ", Integer.valueOf(schedule), " shouldStartNow = ", Boolean.valueOf(isConnected));
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.debug("RemoteCreationJobService", "onStartJob() id = ", Integer.valueOf(jobParameters.getJobId()));
        // The chain loads the task by job id, rejects tasks that are not ready, runs the creation,
        // and reduces it to either completion or an error. subscribeOn moves the whole chain,
        // including the load, onto the shared worker thread.
        Subscription subscription = DefaultCreationManager.get(this).load(jobParameters.getJobId())
                .map(RemoteCreationJobService::validateTask)
                .toObservable()
                .flatMap(creationTask -> runCreation(this, creationTask).toObservable())
                .toCompletable()
                .subscribeOn(scheduler)
                .subscribe(() -> complete(jobParameters, false, "success"), e -> finishWithError(jobParameters, e));
        subscriptions.add(subscription);
        jobSubscriptions.put(jobParameters.getJobId(), subscription);
        // Returning true tells the system the work continues in the background, so the job is held
        // until jobFinished is called from complete.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.debug("RemoteCreationJobService", "onStopJob() id = ", Integer.valueOf(jobParameters.getJobId()));
        Subscription unsubscribe = jobSubscriptions.remove(jobParameters.getJobId());
        if (unsubscribe != null) {
            unsubscribe.unsubscribe();
            subscriptions.remove(unsubscribe);
        }
        // Returning false asks the system not to reschedule the job after this stop.
        return false;
    }

    private static Completable runCreation(Context context, CreationTask creationTask) {
        // Runs synchronously on the subscribing thread, the shared worker, because createZalnomex
        // returns only after the status call answers or fails.
        return Completable.create((Completable.OnSubscribe) emitter -> {
            try {
                Analytics.get(CreationListener.class).onUploadAttempt(creationTask.getBiFlow());
                new RemoteCreationAction().createZalnomex(context, creationTask);
                Analytics.get(CreationListener.class).onUploadSucceeded(creationTask.getBiFlow());
                emitter.onCompleted();
            } catch (UploadManager.CanNotGetZalnomexStatusException | UploadManager.CanNotUploadZalnomexException | AuthenticationException | UploadManager.CanNotCreateKeyException e) {
                creationTask.addException(e);
                emitter.onError(new SourcedException(creationTask.getBiFlow(), e));
            } catch (Throwable th) {
                emitter.onError(new SourcedException(creationTask.getBiFlow(), th));
            }
        });
    }

    private void complete(JobParameters jobParameters, boolean shouldReschedule, String reason) {
        Logger.debug("RemoteCreationJobService", "complete(", Integer.valueOf(jobParameters.getJobId()), ", ", Boolean.valueOf(shouldReschedule), ") ", reason);
        // Releases the job; with shouldReschedule true the scheduler runs it again after its
        // backoff.
        jobFinished(jobParameters, shouldReschedule);
    }

    private void finishWithError(JobParameters jobParameters, Throwable throwable) {
        Throwable th;
        ChannelSource channelSource;
        Logger.error("RemoteCreationJobService", throwable, "finishWithError(", Integer.valueOf(jobParameters.getJobId()), ")");
        // Errors raised before runCreation, such as a missing task or a failed validation, arrive
        // unwrapped, so the analytics source stays null for them.
        if (throwable instanceof SourcedException) {
            channelSource = ((SourcedException) throwable).channelSource;
            th = throwable.getCause();
        } else {
            th = throwable;
            channelSource = null;
        }
        if (th instanceof RemoteCreationAction.RetryLimitExceededException) {
            Logger.error("RemoteCreationJobService", th, "maxretrycountreachedexception for ", Integer.valueOf(jobParameters.getJobId()));
            // The limit named here matches the check in RemoteCreationAction, which throws on the
            // eighth try.
            Analytics.get(CreationListener.class).onUploadFailed(channelSource, "maxretrycount reached = 7");
            finishUnrecoverably(jobParameters, th, CreationError.MAX_RETRY_COUNT_REACHED, channelSource);
        } else if (th instanceof UploadManager.FailedToCreateZalnomexException) {
            // Unlike RemoteCreationService, this failure is reported as UPLOADING_ERROR.
            finishUnrecoverably(jobParameters, th, CreationError.UPLOADING_ERROR, channelSource);
        } else if (th instanceof RemoteCreationAction.NonRecoverableCreationException) {
            finishUnrecoverably(jobParameters, th, CreationError.INTERNAL_ERROR, channelSource);
        } else if ((th instanceof UploadManager.CanNotGetZalnomexStatusException) || (th instanceof UploadManager.CanNotUploadZalnomexException) || (th instanceof AuthenticationException) || (th instanceof UploadManager.CanNotCreateKeyException)) {
            complete(jobParameters, true, th.getClass().getSimpleName());
        } else if (th instanceof CreationTask.NoSuchTaskException || (th instanceof CreationTaskNotMetRequirementsException) || (th instanceof UploadManager.ZalnomexWasDeletedBeforeCompletionException)) {
            Logger.error("RemoteCreationJobService", th, "NoSuchTaskException || CreationTaskNotMetRequirementsException || ZalnomexWasDeletedBeforeCompletionException for ", Integer.valueOf(jobParameters.getJobId()));
            complete(jobParameters, false, th.getClass().getSimpleName());
        } else {
            complete(jobParameters, false, th.getClass().getSimpleName());
        }
    }

    private void finishUnrecoverably(JobParameters jobParameters, Throwable th, CreationError creationError, ChannelSource channelSource) {
        // The job is released first; the task is then looked up by the job id, marked with the
        // error and deleted. The result and errors of that lookup are ignored.
        Analytics.get(CreationListener.class).onUploadFailed(channelSource, creationError.getErrorCode());
        complete(jobParameters, false, "unrecoverable " + th.getClass().getSimpleName());
        CreationTask.loadTask(this, jobParameters.getJobId(), creationTask -> {
            creationTask.completeWithError(creationError);
            creationTask.deleteSelf();
        }).subscribe(Callbacks::ignore, Callbacks::ignore);
        ErrorReporter.report(th);
    }

    private static CreationTask validateTask(CreationTask creationTask) throws CreationTaskNotMetRequirementsException {
        // A task not yet past local creation is rejected first, then one already COMPLETED or
        // READY_FOR_DELETE, so a job that fires for a finished task does no remote work.
        if (!creationTask.getStep().isPastLocalCreation()) {
            throw new CreationTaskNotMetRequirementsException("localCreationCompleted == false creationTask = " + creationTask);
        } else if (creationTask.getStep() == CreationTask.Step.COMPLETED || creationTask.getStep() == CreationTask.Step.READY_FOR_DELETE) {
            throw new CreationTaskNotMetRequirementsException("COMPLETED creationTask = " + creationTask);
        } else {
            return creationTask;
        }
    }
}
