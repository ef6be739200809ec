package com.zalnomex.creation;

import android.content.Context;
import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;

import java.util.List;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * Static helpers that wait for one creation task to reach a stage. Each helper watches the task
 * with the given id until that stage is set or the task records an error.
 */
public class CreationTasks {


    /**
     * Waits until the task has its local video uri.
     *
     * @param context    the context to get the CreationTask
     * @param creationId the id of CreationTask
     * @return emits the task once its local video uri is set, or fails with CreationException
     */
    public static Single<CreationTask> whenZalnomexCreated(Context context, long creationId) {
        // The predicate and the branches below must test the same conditions. If they drift apart,
        // the third branch is reached, reported and surfaced as UnsupportedOperationException. A
        // task with both a video uri and an error counts as success, because the uri is checked
        // first.
        return findTask(context, creationId, task -> task.getLocalVideoUri() != null || task.hasError()).flatMap(task -> {
            if (task.getLocalVideoUri() != null) {
                return Single.just(task);
            } else if (task.hasError()) {
                return Single.error(new CreationException(task.getError()));
            } else {
                ErrorReporter.report(new UnsupportedOperationException("Unreachable code."));
                return Single.error(new UnsupportedOperationException("Unreachable code."));
            }
        });

    }

    /**
     * Waits until the task has its local gif uri.
     *
     * @param context the context to get the CreationTask
     * @param creationId the id of CreationTask
     * @return emits the task once its local gif uri is set, or fails with CreationException
     */
    public static Single<CreationTask> whenFileUploaded(Context context, long creationId) {
        // Same pattern as whenZalnomexCreated, keyed on the local gif uri.
        return findTask(context, creationId, task -> task.getLocalGifUri() != null || task.hasError()).flatMap(task -> {
            if (task.getLocalGifUri() != null) {
                return Single.just(task);
            } else if (task.hasError()) {
                return Single.error(new CreationException(task.getError()));
            } else {
                ErrorReporter.report(new UnsupportedOperationException("Unreachable code."));
                return Single.error(new UnsupportedOperationException("Unreachable code."));
            }
        });
    }

    /**
     * Waits until the task has its GfyName.
     *
     * @param context the context to get the CreationTask
     * @param creationId the id of CreationTask
     * @return emits the task once its GfyName is set, or fails with CreationException
     */
    public static Single<CreationTask> whenPathReady(Context context, long creationId) {
        // An empty GfyName counts as not yet set, the same as null.
        return findTask(context, creationId, task -> !TextUtils.isEmpty(task.getGfyName()) || task.hasError()).flatMap(task -> {
            if (!TextUtils.isEmpty(task.getGfyName())) {
                return Single.just(task);
            } else if (task.hasError()) {
                return Single.error(new CreationException(task.getError()));
            } else {
                ErrorReporter.report(new UnsupportedOperationException("Unreachable code."));
                return Single.error(new UnsupportedOperationException("Unreachable code."));
            }
        });
    }

    /**
     * Observes all creations.
     * @param context the context to get the CreationTask
     * @return the observable of current Creations
     */
    public static Observable<List<CreationTask>> observeCreations(Context context) {
        return DefaultCreationManager.get(context).observe();
    }

    /**
     * Observes one task id through DefaultCreationManager. Callers pass a predicate that accepts
     * both the target stage and the error state, so a failed task also ends the wait.
     */
    private static Single<CreationTask> findTask(Context context, long creationId, Func1<CreationTask, Boolean> predicate) {
        return DefaultCreationManager.get(context).observe(creationId).filter(predicate).take(1).toSingle();
    }

    /**
     * Extends Throwable, not Exception, so a catch of Exception does not catch it. The message is
     * the CreationError code, e.g. "UPLOADING_ERROR".
     */
    public static class CreationException extends Throwable {
        public CreationException(CreationError creationError) {
            super(creationError.getErrorCode());
        }
    }
}
