package com.zalnomex.creation;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.aa;
import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;

/**
 * Builds and posts notifications for one task. It reuses a single builder, so progress and text
 * from earlier calls carry over into later ones.
 */
public class CreationNotifier {


    private final Context context;
    private final CreationTask task;
    private final aa.b builder;

    public CreationNotifier(Context context, CreationTask task) {
        this.context = context;
        this.task = task;
        this.builder = new aa.b(context);
        initBuilder();
    }

    private void initBuilder() {
        builder.a(AppResources.Drawables.ic_stat_file_file_upload);
        // The preview bitmap must be non-null, because its length is read here.
        builder.a(BitmapFactory.decodeByteArray(task.getPreviewBitmap(), 0, task.getPreviewBitmap().length));
    }

    private aa.b buildProgress(int progress) {
        // A progress of -1 takes its own branch. Any other value is passed as is beside the fixed
        // 100.
        if (progress == -1) {
            return builder.a(0, 0, true);
        }
        return builder.a(100, progress, false);
    }

    private aa.b buildNoProgress() {
        return builder.a(0, 0, false);
    }

    public Notification buildNotification() {
        // Only the in-flight steps are expected here. COMPLETED or READY_FOR_DELETE is reported
        // and gets whatever the builder already holds.
        if (task.getStep().equals(CreationTask.Step.CREATE_LOCAL_GIF)
                || task.getStep().equals(CreationTask.Step.CREATE_LOCAL_VIDEO)) {
            return buildWith(b -> {
                b.a(context.getString(AppResources.Strings.uploading_notification_title_re_encoding));
                b.c(context.getString(AppResources.Strings.uploading_notification_title_re_encoding));
            });
        } else if (task.getStep().equals(CreationTask.Step.UPLOAD_ZALNOMEX)) {
            return buildWith(b -> {
                b.a(context.getString(AppResources.Strings.uploading_notification_title));
                b.c(context.getString(AppResources.Strings.uploading_notification_title));
            });

        } else if (task.getStep().equals(CreationTask.Step.SERVER_PROCESSING)) {
            return buildWith(b -> {
                b.a(context.getString(AppResources.Strings.uploading_notification_title_processing_on_server));
                b.c(context.getString(AppResources.Strings.uploading_notification_title_processing_on_server));
            });
        } else {
            ErrorReporter.report(new IllegalStateException("Unreachable state."));
            return builder.a();
        }
    }

    private Notification buildWith(rx.b.b<aa.b> notificationBuilderStrategy) {
        notificationBuilderStrategy.call(builder);
        return builder.a();
    }

    public void showProgress(int progress) {
        postProgressNotification(
                buildProgress(progress)
                        .a(context.getString(AppResources.Strings.uploading_notification_title_re_encoding))
                        .c(context.getString(AppResources.Strings.uploading_notification_title_re_encoding))
                        .a()
        );
    }

    /**
     * @param error error message must be already localized
     */
    public void showFailure(String error) {
        // The message must be non-empty, because it goes straight into the notification text.
        ErrorReporter.assertFalse(TextUtils.isEmpty(error), IllegalStateException::new);
        postNotification(
                buildNoProgress()
                        .a(context.getString(AppResources.Strings.uploading_failed_notification_title))
                        .b(error)
                        .c(context.getString(AppResources.Strings.uploading_failed_notification_title_ticker))
                        .a()
        );
    }

    private void postNotification(Notification notification) {
        try {
            // A failure to post is reported and swallowed; progress posts below have no such
            // guard.
            android.support.v4.app.ai.a(context).a(task.getNotificationId(), notification);
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
        }
    }

    private void postProgressNotification(Notification notification) {
        // Uses the offset id, so the progress notification and the final notification do not
        // replace each other.
        android.support.v4.app.ai.a(context).a(task.getProgressNotificationId(), notification);
    }

}
