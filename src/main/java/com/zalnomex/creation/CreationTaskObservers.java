/*
 * Wraps the DefaultCreationManager's per-task stream into Singles keyed on whether a creation task
 * has a file, a thumbnail or a non-empty gfyId, or has failed. Each public waiter hands
 * observeFirstTask a predicate that is true in exactly those cases. It then turns the task it
 * receives into a Single built either from the task, when the part is present, or from a
 * ContentNotAvailableException carrying the task's error, when the task failed. observeAllTasks
 * instead exposes the manager's whole task list stream.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;

import java.util.List;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public class CreationTaskObservers {
    public static Single<CreationTask> observeTaskWithFile(Context context, long taskId) {
        return observeFirstTask(context, taskId, task -> task.getFile() != null || task.isFailed())
                .a(task -> {
                    if (task.getFile() != null) {
                        return Single.a(task);
                    } else if (task.isFailed()) {
                        return Single.a(new ContentNotAvailableException(task.getError()));
                    } else {
                        // Reached only for a task with neither the part nor a failure, the case
                        // the predicate above tests false; it is reported through
                        // ErrorReporter.fail and also turned into a Single from an
                        // UnsupportedOperationException.
                        ErrorReporter.fail(new UnsupportedOperationException("Unreachable code."));
                        return Single.a(new UnsupportedOperationException("Unreachable code."));
                    }
                });
    }

    public static Single<CreationTask> observeTaskWithThumbnail(Context context, long taskId) {
        return observeFirstTask(context, taskId, task -> task.getThumbnail() != null || task.isFailed())
                .a(task -> {
                    if (task.getThumbnail() != null) {
                        return Single.a(task);
                    } else if (task.isFailed()) {
                        return Single.a(new ContentNotAvailableException(task.getError()));
                    } else {
                        ErrorReporter.fail(new UnsupportedOperationException("Unreachable code."));
                        return Single.a(new UnsupportedOperationException("Unreachable code."));
                    }
                });
    }

    public static Single<CreationTask> observeTaskWithGfyId(Context context, long taskId) {
        // TextUtils.isEmpty counts both null and an empty string as no id, so the predicate holds
        // only once the task has a real gfyId or has failed.
        return observeFirstTask(context, taskId, task -> !TextUtils.isEmpty(task.getGfyId()) || task.isFailed())
                .a(task -> {
                    if (!TextUtils.isEmpty(task.getGfyId())) {
                        return Single.a(task);
                    } else if (task.isFailed()) {
                        return Single.a(new ContentNotAvailableException(task.getError()));
                    } else {
                        ErrorReporter.fail(new UnsupportedOperationException("Unreachable code."));
                        return Single.a(new UnsupportedOperationException("Unreachable code."));
                    }
                });
    }

    public static Observable<List<CreationTask>> observeAllTasks(Context context) {
        return DefaultCreationManager.get(context).observe();
    }

    private static Single<CreationTask> observeFirstTask(Context context, long taskId, Func1<CreationTask, Boolean> predicate) {
        return DefaultCreationManager.get(context).observe(taskId).b(predicate).a(1).a();
    }

    /**
     * Extends Throwable directly and passes the error's code to its constructor, so the
     * CreationError given must not be null.
     */
    public static class ContentNotAvailableException extends Throwable {
        public ContentNotAvailableException(CreationError error) {
            super(error.getErrorCode());
        }
    }
}
