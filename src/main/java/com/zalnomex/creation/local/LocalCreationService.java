/*
 * Runs a creation task's local re-encoding as a foreground service. The source video is turned
 * first into a GIF and then into an MP4; each is written to a new local file and recorded on the
 * task, after which remote creation is started. A step is skipped when the task's step is already
 * past it. Progress from both steps shares one notification. Errors are mapped to a CreationError
 * that is sent to analytics, shown in the notification and stored on the task.
 */
package com.zalnomex.creation.local;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;

import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.creation.BaseCreationService;
import com.zalnomex.creation.CreationError;
import com.zalnomex.creation.CreationFiles;
import com.zalnomex.creation.CreationListener;
import com.zalnomex.creation.CreationNotifier;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationUtils;
import com.zalnomex.creation.ZalnomexSecurityException;
import com.zalnomex.mediaprocessor.ConsumerFactory;
import com.zalnomex.mediaprocessor.MediaProcessingException;
import com.zalnomex.mediaprocessor.MediaProcessor;
import com.zalnomex.mediaprocessor.SizeUtils;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.ProcessorConfig;
import com.zalnomex.mediaprocessor.ProducerFactory;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.TimeRange;
import com.zalnomex.mediaprocessor.codec.Mp4DecoderFactory;
import com.zalnomex.mediaprocessor.codec.Mp4MediaEncoder;
import com.zalnomex.mediaprocessor.gif.GifConsumerFactory;
import com.zalnomex.mediaprocessor.gif.GifEncoderParams;

import java.io.File;

public class LocalCreationService extends BaseCreationService {
    public LocalCreationService() {
        super("LocalCreationService");
    }

    /**
     * The task id travels as the UPLOAD_ID_EXTRA intent extra.
     */
    public static void start(Context context, long id) {
        context.startService(new Intent(context, LocalCreationService.class).putExtra("UPLOAD_ID_EXTRA", id));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if its process is killed while the
        // service is started.
        return START_STICKY;
    }

    @Override
    protected void onTaskReady(CreationTask task) {
        // A task already past both local steps has nothing to do here, so it is reported as an
        // unexpected state.
        if (task.getStep().isPastLocalVideo()) {
            ErrorReporter.report(new IllegalStateException("Local creation completed"));
            return;
        }
        CreationNotifier notifier = new CreationNotifier(this, task);
        // Clears any earlier notification for this task before the progress notification goes up.
        NotificationManagerCompat.from(this).cancel(task.getNotificationId());
        startForeground(task.getProgressNotificationId(), notifier.buildNotification());
        try {
            Analytics.get(CreationListener.class).onReencodingAttempt(task.getBiFlow());
            if (!task.getStep().isPastLocalGif()) {
                // Each step gets half of the bar: a processor progress of 60 shows as 30 during
                // the GIF step and as 80 during the video step.
                performGifCreation(task, progress -> notifier.showProgress(progress / 2));
            }
            if (!task.getStep().isPastLocalVideo()) {
                performVideoCreation(task, progress -> notifier.showProgress(progress / 2 + 50));
            }
            Analytics.get(CreationListener.class).onReencodingSucceeded(task.getBiFlow());
            // Reached only when neither step threw; any failure skips remote creation.
            CreationUtils.startRemoteCreation(this, task.getId());
        } catch (ZalnomexSecurityException | SecurityException e) {
            finishWithFailure(CreationError.SECURITY_EXCEPTION, task, notifier);
        } catch (CanNotCreateLocalFileException e) {
            finishWithFailure(CreationError.CAN_NOT_CREATE_LOCAL_FILE_ERROR, task, notifier);
        } catch (MediaProcessingException e) {
            // Only processing failures go to the error reporter; security and file failures are
            // only recorded through finishWithFailure.
            ErrorReporter.report(new LoggedException(e));
            finishWithFailure(CreationError.REENCODING_ERROR, task, notifier);
        } finally {
            // Runs on success and on failure; passing true also removes the progress notification.
            stopForeground(true);
        }
    }

    private String getFailureMessage(CreationError error) {
        return getApplicationContext().getString(error.getErrorMessageResId());
    }

    /**
     * Extends Throwable directly, so it is checked and must be declared by every method that lets
     * it through.
     */
    private class CanNotCreateLocalFileException extends Throwable {
    }

    private File resolveOutputFile(Uri uri, String fileExtension) throws CanNotCreateLocalFileException, ZalnomexSecurityException {
        File file = CreationFiles.createCreationFileForUri(this, uri, "creation", fileExtension);
        // A null file from CreationFiles becomes a checked failure, which onTaskReady maps to
        // CAN_NOT_CREATE_LOCAL_FILE_ERROR.
        if (file == null) {
            throw new CanNotCreateLocalFileException();
        }
        return file;
    }

    private MediaProcessor.EditResult runProcessor(CreationTask task, ConsumerFactory consumerFactory, MediaProcessor.ProgressListener progressListener) throws CanNotCreateLocalFileException, MediaProcessingException {
        // Both steps decode the task's initial URI with the same re-encoding params, so the MP4 is
        // not built from the GIF.
        ProducerFactory decoderFactory = new Mp4DecoderFactory(this, task.getInitialUri());
        return startProcessing(decoderFactory, task.getReEncodingParams(), consumerFactory, progressListener);
    }

    private void performGifCreation(CreationTask task, MediaProcessor.ProgressListener progressListener) throws CanNotCreateLocalFileException, MediaProcessingException, ZalnomexSecurityException {
        Logger.info("LocalCreationService", "performLocalGifCreation(", task, ")");
        Size cropSize = new Size(task.getCreationWidth(), task.getCreationHeight());
        // The GIF is sized with 320 passed to fitCroppedSize, against 640 for the MP4.
        Size size = SizeUtils.fitCroppedSize(cropSize, task.getReEncodingParams().cropRect, 320);
        // Duration of the trimmed range; here it only feeds the GIF byte estimate.
        long videoDuration = TimeRange.computeDuration(task.getReEncodingParams().startTime, task.getReEncodingParams().endTime, task.getReEncodingParams().videoDuration);
        File outputFile = resolveOutputFile(task.getInitialUri(), ".gif");
        // The budget is 1048576 bytes (1 MiB). At 320x180 over 5000 ms, 8 fps estimates 1,152,000
        // bytes, which is too big, while 7 fps estimates 1,008,000, so the GIF is encoded at 7
        // fps.
        GifEncoderParams encoderParams = GifConfigFactory.createEncoder(outputFile, size, videoDuration, 1048576L);
        GifConsumerFactory consumerFactory = new GifConsumerFactory(encoderParams);
        MediaProcessor.EditResult editInfo = runProcessor(task, consumerFactory, progressListener);
        Analytics.get(CreationListener.class).onGifCreated(encoderParams.size, encoderParams.fps, editInfo.duration, outputFile.length());
        task.completeLocalGifCreation(Uri.fromFile(outputFile));
    }

    private void performVideoCreation(CreationTask task, MediaProcessor.ProgressListener progressListener) throws CanNotCreateLocalFileException, MediaProcessingException, ZalnomexSecurityException {
        Logger.info("LocalCreationService", "performLocalVideoCreation(", task, ")");
        Size cropSize = new Size(task.getCreationWidth(), task.getCreationHeight());
        Size size = SizeUtils.fitCroppedSize(cropSize, task.getReEncodingParams().cropRect, 640);
        File outputFile = resolveOutputFile(task.getInitialUri(), ".mp4");
        // The factory lambda builds the MP4 encoder for the fitted size; the EditResult is not
        // used for the video step.
        runProcessor(task, () -> new Mp4MediaEncoder(outputFile, size, 6.07F), progressListener);
        task.completeLocalVideoCreation(Uri.fromFile(outputFile));
    }

    /**
     * Builds the ProcessorConfig and hands it to MediaProcessor.process, whose EditResult is
     * returned directly, so the whole encode happens inside this call.
     */
    private MediaProcessor.EditResult startProcessing(ProducerFactory producerFactory, ProcessingParams processingParams, ConsumerFactory consumerFactory, MediaProcessor.ProgressListener progressListener) throws MediaProcessingException {
        Logger.debug("LocalCreationService", "producerFactory = ", producerFactory, " processingParams = ", processingParams);
        ProcessorConfig config = new ProcessorConfig.ProcessorConfigBuilder(this)
                .setProducerFactory(producerFactory)
                .setParams(processingParams)
                .setConsumerFactory(consumerFactory)
                .setProgressListener(progressListener)
                .build();
        return MediaProcessor.process(config);
    }

    /**
     * Sends the failure to analytics, then shows the failure notification with the localized
     * message for the error, then stores the error on the task.
     */
    private void finishWithFailure(CreationError error, CreationTask task, CreationNotifier notifier) {
        Logger.info("LocalCreationService", "finishWithFailure(", task.dataToString(), ")");
        Analytics.get(CreationListener.class).onReencodingFailed(task.getBiFlow(), error);
        notifier.showFailure(getFailureMessage(error));
        task.completeWithError(error);
    }
}
