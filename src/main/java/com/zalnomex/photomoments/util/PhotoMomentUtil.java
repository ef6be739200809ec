/*
 * Turns a photo moment into an MP4 slideshow and answers MediaStore thumbnail lookups for single
 * photos. createVideo decodes every photo of the moment into a timed frame and sizes the video
 * from the first frame. It creates and registers a destination file, then hands a frame producer
 * and an MP4 encoder factory to MediaProcessor. The result or the error goes to the Single's
 * subscriber. If encoding fails or the subscriber has left, the partial file is deleted.
 */
package com.zalnomex.photomoments.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images.Thumbnails;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.CreationFiles;
import com.zalnomex.creation.TempFileRegistry;
import com.zalnomex.mediaprocessor.ConsumerFactory;
import com.zalnomex.mediaprocessor.MediaProcessingException;
import com.zalnomex.mediaprocessor.MediaProcessor;
import com.zalnomex.mediaprocessor.SizeUtils;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.ProcessorConfig;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.codec.Mp4MediaEncoder;
import com.zalnomex.mediaprocessor.frames.FrameSequenceProducerFactory;
import com.zalnomex.mediaprocessor.frames.TimedFrame;
import com.zalnomex.photomoments.model.MomentFrame;
import com.zalnomex.photomoments.model.PhotoMoment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;

public class PhotoMomentUtil {
    private static final String TAG = "PhotoMomentUtil";

    public static long getImageDuration(PhotoMoment photoMoment) {
        return 300; // same duration for every photo, regardless of the moment
    }

    /**
     * Needs at least one frame: with an empty list, substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public static String joinPhotoIds(List<MomentFrame> frames) {
        StringBuilder stringBuilder = new StringBuilder();
        for (MomentFrame frame : frames) {
            stringBuilder.append(String.valueOf(frame.getId())).append(".");
        }
        String str = stringBuilder.toString();
        // Drops the trailing separator, so ids 12 and 7 build "12.7." and return "12.7".
        return str.substring(0, str.length() - 1);
    }

    public static Bitmap loadThumbnailBitmap(Context context, long photoId, String rotationKey) {
        // Kind 1 is MediaStore's MINI_KIND; the thumbnail is then rotated according to
        // rotationKey.
        Bitmap miniThumb = Thumbnails.getThumbnail(context.getContentResolver(), photoId, 1, null);
        return ImageSaver.rotateBitmap(miniThumb, rotationKey);
    }

    public static String getThumbnailPath(Context context, long photoId) {
        Cursor cursor = null;
        try {
            cursor = Thumbnails.queryMiniThumbnail(context.getContentResolver(), photoId, 1, null);
            // Returns null when there is no cursor, it is empty or it cannot move to its first
            // row; getColumnIndexOrThrow throws if the DATA column is absent.
            return (cursor == null || cursor.getCount() <= 0)
                    ? null
                    : cursor.moveToFirst()
                            ? cursor.getString(cursor.getColumnIndexOrThrow(Thumbnails.DATA))
                            : null;
        } finally {
            // Runs even after the early returns above, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Nothing runs until subscription, and each subscription decodes the photos again and writes a
     * new file; the work runs on whatever thread subscribes.
     */
    public static Single<File> createVideo(final Context context, final PhotoMoment photoMoment, final int maxEdge) {
        return Single.create(new Single.OnSubscribe<File>() {

            public void call(SingleSubscriber<? super File> emitter) {
                long startTime = System.currentTimeMillis();
                long imageDuration = PhotoMomentUtil.getImageDuration(photoMoment);
                // Every photo gets the same slot, so five photos give 5 × 300 = 1500 ms.
                long videoDuration = ((long) photoMoment.getPhotos().size()) * imageDuration;
                ProcessingParams params = new ProcessingParams.ProcessingParamsBuilder().setVideoDuration(videoDuration).build();
                ConsumerFactory consumerFactory;
                List<TimedFrame> frames = new ArrayList<>();
                for (MomentFrame momentPhoto : photoMoment.getPhotos()) {
                    // One photo that fails to decode fails the whole video before any file is
                    // created.
                    Bitmap bitmap = ImageSaver.decodeScaled(momentPhoto.getPath(), maxEdge);
                    if (bitmap == null) {
                        emitter.onError(new RuntimeException("Failed to decode " + momentPhoto.getPath()));
                        return;
                    }
                    Logger.debug(PhotoMomentUtil.TAG, "decoded bitmap " + new Size(bitmap.getWidth(), bitmap.getHeight()));
                    TimedFrame frame = new TimedFrame(imageDuration, bitmap);
                    frames.add(frame);
                }
                FrameSequenceProducerFactory producerFactory = new FrameSequenceProducerFactory(frames);
                // The first decoded frame sets the video size; with no photos, get(0) throws
                // IndexOutOfBoundsException.
                int width = frames.get(0).bitmap.getWidth();
                int height = frames.get(0).bitmap.getHeight();
                final float fps = 6.07f;
                long estimatedVideoSize = estimateVideoSize(width, height, videoDuration);
                // The size estimate is passed along when the file is created; a null result ends
                // with an error before anything is encoded.
                final File destFile = CreationFiles.createCreationFile(context, estimatedVideoSize, photoMoment.getId(), ".mp4");
                if (destFile == null) {
                    Logger.error(PhotoMomentUtil.TAG, "Failed to create video file");
                    emitter.onError(new RuntimeException("Failed to create video file"));
                    return;
                }
                // Registered as a temp file before encoding starts, so the file is already
                // recorded if the process stops partway.
                TempFileRegistry.addTempFile(context, destFile.getAbsolutePath());
                // The encoder is built lazily by the processor, with the first frame's size passed
                // through makeEven.
                consumerFactory = () -> new Mp4MediaEncoder(destFile, SizeUtils.makeEven(new Size(width, height))
                        , fps);
                ProcessorConfig processorConfig = new ProcessorConfig.ProcessorConfigBuilder(context).setConsumerFactory(consumerFactory)
                        .setProducerFactory(producerFactory).setParams(params).build();
                try {
                    MediaProcessor.process(processorConfig);
                } catch (MediaProcessingException e) {
                    Logger.logException(PhotoMomentUtil.TAG, e, "MediaProcessingException happens");
                    PhotoMomentUtil.deleteVideoFile(destFile);
                    emitter.onError(e);
                    return;
                }
                Logger.debug(PhotoMomentUtil.TAG, new Object[] {"createVideo finished, dest = ", destFile, " size = ",
                        AppUtils.formatFileSize(destFile.length()), " time = ", AppUtils.formatTime(System.currentTimeMillis() - startTime)});
                // If the subscriber left while encoding ran, the finished file is deleted instead
                // of delivered, so it is not left orphaned.
                if (emitter.isUnsubscribed()) {
                    PhotoMomentUtil.deleteVideoFile(destFile);
                } else {
                    emitter.onSuccess(destFile);
                }
            }
        });
    }

    private static long estimateVideoSize(int width, int height, long duration) {
        final float magicFactor = 0.75875f;
        // duration/1000f keeps fractional seconds, so short videos still get a size. Example:
        // 640x480 for 1500 ms gives 1.5 s, about 349632.
        return (long) (magicFactor * width * height * (duration / 1000f));
    }

    private static void deleteVideoFile(File videoFile) {
        // A failed delete is not reported; only a successful one is logged.
        boolean deleted = videoFile.delete();
        if (deleted) {
            Logger.debug(TAG, "deleted source video file: " + videoFile.getPath());
        }
    }
}
