/*
 * Builds and posts the notifications for one creation task. One NotificationCompat.Builder is
 * created per notifier, given the upload icon and the task's preview image, and then reused by
 * every call, so titles, texts and progress set by one call stay on the builder for the next.
 * Progress updates are posted under the task's progress notification id and failures under its
 * plain notification id, so both can be shown at once.
 */
package com.zalnomex.creation;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.notifications.NotificationsHelper;

public class CreationNotifier {


    private final Context context;
    private final CreationTask task;
    private final NotificationCompat.Builder builder;

    /**
     * The builder uses the video-ready channel; initBuilder runs in the constructor, so the task's
     * preview bytes must be non-null by then.
     */
    public CreationNotifier(Context context, CreationTask task) {
        this.context = context;
        this.task = task;
        this.builder = new NotificationCompat.Builder(context, NotificationsHelper.CHANNEL_VIDEO_READY);
        initBuilder();
    }

    private void initBuilder() {
        builder.setSmallIcon(AppResources.Drawables.ic_stat_file_file_upload);
        // Decodes the whole stored preview array, from offset 0, into the large icon.
        builder.setLargeIcon(BitmapFactory.decodeByteArray(task.getPreviewBitmap(), 0, task.getPreviewBitmap().length));
    }

    private NotificationCompat.Builder buildProgress(int progress) {
        // A progress of -1 selects an indeterminate bar; any other value is drawn against a
        // maximum of 100, e.g. 40 shows the bar 40% full.
        if (progress == -1) {
            return builder.setProgress(0, 0, true);
        }
        return builder.setProgress(100, progress, false);
    }

    private NotificationCompat.Builder buildNoProgress() {
        // A zero maximum with indeterminate off removes the progress bar.
        return builder.setProgress(0, 0, false);
    }

    public Notification buildNotification() {
        // Picks title and ticker from the task's step: both local creation steps share the
        // re-encoding text, while upload and server processing each have their own.
        if (task.getStep().equals(CreationTask.Step.CREATE_LOCAL_GIF)
                || task.getStep().equals(CreationTask.Step.CREATE_LOCAL_VIDEO)) {
            return buildWith(b -> {
                b.setContentTitle(context.getString(AppResources.Strings.uploading_notification_title_re_encoding));
                b.setTicker(context.getString(AppResources.Strings.uploading_notification_title_re_encoding));
            });
        } else if (task.getStep().equals(CreationTask.Step.UPLOAD_ZALNOMEX)) {
            return buildWith(b -> {
                b.setContentTitle(context.getString(AppResources.Strings.uploading_notification_title));
                b.setTicker(context.getString(AppResources.Strings.uploading_notification_title));
            });

        } else if (task.getStep().equals(CreationTask.Step.SERVER_PROCESSING)) {
            return buildWith(b -> {
                b.setContentTitle(context.getString(AppResources.Strings.uploading_notification_title_processing_on_server));
                b.setTicker(context.getString(AppResources.Strings.uploading_notification_title_processing_on_server));
            });
        } else {
            // COMPLETED and READY_FOR_DELETE land here; the state is reported and the builder is
            // built with whatever it last held.
            ErrorReporter.report(new IllegalStateException("Unreachable state."));
            return builder.build();
        }
    }

    private Notification buildWith(rx.functions.Action1<NotificationCompat.Builder> notificationBuilderStrategy) {
        notificationBuilderStrategy.call(builder);
        return builder.build();
    }

    /**
     * Always uses the re-encoding title, whatever the task's current step.
     */
    public void showProgress(int progress) {
        postProgressNotification(
                buildProgress(progress)
                        .setContentTitle(context.getString(AppResources.Strings.uploading_notification_title_re_encoding))
                        .setTicker(context.getString(AppResources.Strings.uploading_notification_title_re_encoding))
                        .build()
        );
    }

    /**
     * @param error error message must be already localized
     */
    public void showFailure(String error) {
        ErrorReporter.assertFalse(TextUtils.isEmpty(error), IllegalStateException::new);
        postNotification(
                buildNoProgress()
                        .setContentTitle(context.getString(AppResources.Strings.uploading_failed_notification_title))
                        .setContentText(error)
                        .setTicker(context.getString(AppResources.Strings.uploading_failed_notification_title_ticker))
                        .build()
        );
    }

    private void postNotification(Notification notification) {
        // Runtime failures while posting are caught and reported rather than propagated; the
        // progress path below has no such catch.
        try {
            NotificationManagerCompat.from(context).notify(task.getNotificationId(), notification);
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
        }
    }

    private void postProgressNotification(Notification notification) {
        NotificationManagerCompat.from(context).notify(task.getProgressNotificationId(), notification);
    }

}
