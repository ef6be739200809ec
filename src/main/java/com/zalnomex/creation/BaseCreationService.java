/*
 * Finds the CreationTask named by an incoming Intent and hands it to the subclass through
 * onTaskReady. As an IntentService, it handles each intent on a worker thread, one at a time.
 * onHandleIntent reads the task id through getTaskFromIntent and skips the callback when the
 * intent is null or no task has that id.
 */
package com.zalnomex.creation;

import android.app.IntentService;
import android.content.Intent;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

/**
 * Used to provide task retrieving for an Intent.
 */
public abstract class BaseCreationService extends IntentService {
    public BaseCreationService(String name) {
        super(name);
    }

    protected CreationTask getTaskFromIntent(Intent intent) throws
            NullIntentException,
            CreationTask.NoSuchTaskException {
        if (intent == null) {
            throw new NullIntentException("intent == null");
        }
        try {
            // A missing extra gives -1, which is passed to the lookup like any other id; when no
            // task has the id, the lookup throws NoSuchTaskException.
            long uploadId = intent.getLongExtra("UPLOAD_ID_EXTRA", -1L);
            return DefaultCreationManager.get(this).getCreationTask(uploadId);
        } catch (CreationTask.NoSuchTaskException e) {
            throw e;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("BaseCreationService", "onHandleIntent(", intent == null ? "null" : intent.getData(), ")");
        try {
            CreationTask task = getTaskFromIntent(intent);
            onTaskReady(task);
        } catch (NullIntentException e) {
            // A null intent is ignored.
        } catch (CreationTask.NoSuchTaskException e) {
            // A missing task is reported instead of rethrown, so onTaskReady is never called for
            // it.
            ErrorReporter.report(e);
        }
    }

    protected abstract void onTaskReady(CreationTask task);

    private class NullIntentException extends Exception {
        public NullIntentException(String detailMessage) {
            super(detailMessage);
        }
    }
}
