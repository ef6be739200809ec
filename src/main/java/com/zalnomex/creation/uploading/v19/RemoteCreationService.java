/*
 * Runs remote creation for a task on devices below API 21. startUpload passes the task id as an
 * extra, and onTaskReady receives the task and runs RemoteCreationAction on it. Its exceptions are
 * sorted into two kinds: fatal ones end and delete the task through handleError, and transient
 * ones are only recorded on the task so a later restart can try again.
 */
package com.zalnomex.creation.uploading.v19;

import android.content.Context;
import android.content.Intent;

import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.authentication.AuthenticationException;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.creation.UploadManager;
import com.zalnomex.creation.BaseCreationService;
import com.zalnomex.creation.CreationError;
import com.zalnomex.creation.CreationListener;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.uploading.RemoteCreationAction;

public class RemoteCreationService extends BaseCreationService {
    public RemoteCreationService() {
        super("RemoteCreationService");
    }

    public static void startUpload(Context context, long j) {
        context.startService(new Intent(context, RemoteCreationService.class).putExtra("UPLOAD_ID_EXTRA", j));
    }

    @Override
    public int onStartCommand(Intent intent, int i, int startId) {
        super.onStartCommand(intent, i, startId);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    protected void onTaskReady(CreationTask creationTask) {
        try {
            // With no connection nothing runs and the try count is not touched; the network
            // receiver restarts creations once connectivity returns.
            if (AppUtils.isConnected(this)) {
                Analytics.get(CreationListener.class).onUploadAttempt(creationTask.getBiFlow());
                new RemoteCreationAction().createZalnomex(this, creationTask);
                Analytics.get(CreationListener.class).onUploadSucceeded(creationTask.getBiFlow());
            } else {
                Logger.debug("RemoteCreationService", "onHandleIntent(", creationTask, ") no internet connection, retry scheduled ");
            }
        } catch (RemoteCreationAction.RetryLimitExceededException retryLimitExceededException) {
            // The logged exception bundles the task's earlier remote exceptions with the limit
            // error, so the report shows why each try failed.
            handleError(creationTask, new LoggedException(creationTask.getRemoteCreationExceptions(), retryLimitExceededException), CreationError.MAX_RETRY_COUNT_REACHED);
        } catch (UploadManager.CanNotCreateKeyException | UploadManager.FailedToCreateZalnomexException e) {
            handleError(creationTask, e, CreationError.SERVER_CREATION_ERROR);
        } catch (RemoteCreationAction.NonRecoverableCreationException e) {
            handleError(creationTask, e, CreationError.INTERNAL_ERROR);
        } catch (UploadManager.CanNotGetZalnomexStatusException | UploadManager.CanNotUploadZalnomexException | AuthenticationException e) {
            creationTask.addException(e);
        } catch (UploadManager.ZalnomexWasDeletedBeforeCompletionException e) {
            creationTask.deleteSelf();
        }
    }

    /**
     * Order: analytics get the error code, the task records the error, then the task is deleted
     * and the cause is reported.
     */
    private void handleError(CreationTask creationTask, Throwable throwable, CreationError creationError) {
        Analytics.get(CreationListener.class).onUploadFailed(creationTask.getBiFlow(), creationError.getErrorCode());
        creationTask.completeWithError(creationError);
        creationTask.deleteSelf();
        ErrorReporter.report(throwable);
    }
}
