/*
 * Extracts video frames as bitmaps at a list of microsecond timestamps and emits them as an
 * Observable on one shared single-thread scheduler. On API 21+, a span under 10 s with
 * removeCropRotation true is decoded through MediaProcessor, and FrameExtractorConsumer picks the
 * decoded frame nearest each timestamp. Every other request uses MediaMetadataRetriever at the
 * previous sync frame and then scales the result to the requested size. readMetadata opens the
 * video track on its own to report width, height, duration and rotation.
 */
package com.zalnomex.frameextractor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.MediaProcessingException;
import com.zalnomex.mediaprocessor.MediaProcessor;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.ProcessorConfig;
import com.zalnomex.mediaprocessor.codec.Mp4DecoderFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FrameExtractor {

    /**
     * Reads the selected video track's format and releases the extractor on both success and
     * failure. A source without a video track raises FrameExtractorException from the wrapper's
     * constructor.
     */
    public static VideoInfo readMetadata(Context context, Uri uri) throws IOException, FrameExtractorException {
        MediaExtractorWrapper mediaExtractorWrapper = null;
        try {
            mediaExtractorWrapper = new MediaExtractorWrapper(context, uri);
            return new VideoInfo(mediaExtractorWrapper.getWidth(), mediaExtractorWrapper.getHeight(), mediaExtractorWrapper.getDurationUs(), mediaExtractorWrapper.getRotation());
        } finally {
            // The variable stays null if the constructor throws, and in that case the constructor
            // has already released its own extractor.
            MenuUtils.releaseQuietly(mediaExtractorWrapper, MediaExtractorWrapper::release);
        }
    }

    /**
     * Requests timestamp 0 at source size (-1, -1) and blocks the caller until the frame is
     * decoded on SCHEDULER. Because removeCropRotation is false, this call always takes the
     * retriever path.
     */
    public static Bitmap getFrameBitmap(Context context, Uri uri) {
        Frame frame = observeFrames(new FrameRequest(context, uri, Collections.singletonList(0L)), false).first().toSingle().toBlocking().value();
        return frame.bitmap;
    }

    public static Observable<Frame> observeFrames(FrameRequest request, boolean removeCropRotation) {
        // onBackpressureBuffer lets the producer loops emit without waiting for requests.
        // subscribeOn moves all decoding, including setDataSource, onto SCHEDULER.
        return observeFramesCompat(request, removeCropRotation).onBackpressureBuffer().subscribeOn(SCHEDULER);
    }

    private static Observable<Frame> observeFramesCompat(FrameRequest request, boolean removeCropRotation) {
        Logger.debug("FrameExtractor", "observeFramesCompat(", removeCropRotation, ")");

        // Span from the first to the last timestamp; for [0, 2000000, 4000000] it is 4000000 µs.
        // An empty list throws IndexOutOfBoundsException here.
        long requestDuration = request.timestamps.get(request.timestamps.size() - 1) - request.timestamps.get(0);

        // Example: on API 21+ with removeCropRotation true, a 4000000 µs span goes to
        // MediaProcessor. A span of 10000000 µs or more, an older API, or a false flag goes to the
        // retriever instead.
        if (Build.VERSION.SDK_INT < 21 || !removeCropRotation || requestDuration >= SHORT_DURATION_MICROS) {
            // Retriever frames arrive at source resolution, so they are scaled here. The processor
            // path gets its size from the consumer's getSize instead.
            return observeFramesMediaRetriever(request).map(frame ->
                    new Frame(scaleBitmap(frame.bitmap, request.size.width, request.size.height), frame.timestampUs)
            );
        }

        return observeFramesMediaProcessor(request);
    }

    private static Observable<Frame> observeFramesMediaRetriever(final FrameRequest request) {
        // Creates one retriever per subscription and registers the release lambda below as its
        // dispose action.
        return Single.using(MediaMetadataRetriever::new, new Func1<MediaMetadataRetriever, Single<MediaMetadataRetriever>>() {
            @Override
            public Single<MediaMetadataRetriever> call(MediaMetadataRetriever retriever) {
                // Opening the uri happens inside the subscription, so a failure is delivered to
                // the subscriber as an error.
                retriever.setDataSource(request.context, request.uri);
                return Single.just(retriever);
            }
        }, retriever -> {
            // On API 29+ release() declares IOException, which an Action1 cannot throw.
            try {
                retriever.release();
            } catch (IOException e) {
                Logger.warn("FrameExtractor", e, "release failed");
            }
        }).flatMapObservable(new Func1<MediaMetadataRetriever, Observable<? extends Frame>>() {
            @Override
            public Observable<Frame> call(final MediaMetadataRetriever retriever) {
                return Observable.create(new Observable.OnSubscribe<Frame>() {
                    public void call(Subscriber<? super Frame> subscriber) {
                        // Frames are fetched one at a time in list order. Once the subscriber
                        // unsubscribes the loop stops, so no further decoding is done.
                        for (long timestampMicros : request.timestamps) {
                            if (!subscriber.isUnsubscribed()) {
                                // OPTION_PREVIOUS_SYNC returns the sync frame at or before the
                                // timestamp, so the image can be older than requested. It may be
                                // null when no frame can be decoded, and scaleBitmap passes null
                                // through.
                                Bitmap frame = retriever.getFrameAtTime(timestampMicros, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                                subscriber.onNext(new Frame(frame, timestampMicros));
                            } else {
                                break;
                            }
                        }
                        // Completion is skipped after unsubscription because nobody is listening.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    private static Observable<Frame> observeFramesMediaProcessor(final FrameRequest request) {
        return Observable.create(new Observable.OnSubscribe<Frame>() {
            public void call(final Subscriber<? super Frame> subscriber) {
                try {
                    // Only the range from the first to the last requested timestamp is decoded.
                    long startTime = request.timestamps.get(0);
                    long endTime = request.timestamps.get(request.timestamps.size()-1);
                    // A single timestamp is widened into a short range around it
                    if (request.timestamps.size() == 1) {
                        // Example: a single request at 3000000 becomes the range 2999500 to
                        // 3000500.
                        startTime -= 500;
                        endTime += 500;
                    }
                    // FrameExtractorConsumer receives the decoded frames and calls onFrame once
                    // per requested timestamp, using isUnsubscribed as its cancel check. Each call
                    // of the factory lambda builds a fresh consumer with its own copy of the
                    // timestamps. onCompleted is sent as soon as process returns.
                    MediaProcessor.process(new ProcessorConfig.ProcessorConfigBuilder(request.context)
                            .setParams(new ProcessingParams.ProcessingParamsBuilder()
                                    .setStartTime(startTime)
                                    .setEndTime(endTime)
                                    .build())
                            .setProducerFactory(new Mp4DecoderFactory(request.context, request.uri))
                            .setConsumerFactory(() -> new FrameExtractorConsumer(request.size, request.timestamps, new FrameExtractorConsumer.FrameSink() {
                                @Override
                                public void onFrame(long timestamp, Bitmap bitmap) {
                                    if (!subscriber.isUnsubscribed()) {
                                        subscriber.onNext(new Frame(bitmap, timestamp));
                                    }
                                }
                            }, subscriber::isUnsubscribed))
                            .build());
                    subscriber.onCompleted();
                } catch (MediaProcessingException exception) {
                    subscriber.onError(exception);
                }
            }
        });
    }

    /**
     * With positive limits, shrinks the bitmap to fit within maxWidth x maxHeight, keeping the
     * aspect ratio and never enlarging it. When both limits are below 1, as with the default -1,
     * -1, the input is returned untouched.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
        if (bitmap == null) {
            return null;
        }

        if (maxWidth >= 1.f || maxHeight >= 1.f) {
            //Scale bitmap to meet our target dimensions
            float targetWidth = bitmap.getWidth();
            float targetHeight = bitmap.getHeight();
            // Example: 1920x1080 into 640x640 first becomes about 1137.8x640 by height, then
            // 640x360 by width.
            if (targetHeight > maxHeight) {
                targetWidth = targetWidth * maxHeight / targetHeight;
                targetHeight = maxHeight;
            }
            if (targetWidth > maxWidth) {
                targetHeight = targetHeight * maxWidth / targetWidth;
                targetWidth = maxWidth;
            }
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(targetWidth), Math.round(targetHeight), true);
            } catch (IllegalArgumentException e) {
                // The failure is reported with every size involved, and the unscaled bitmap is
                // returned.
                String error = "bitmap = " + bitmap.getWidth() + "x" + bitmap.getHeight()
                        + " max = " + maxWidth + "x" + maxHeight
                        + " target = " + targetWidth + "x" + targetHeight
                        + " round = " + Math.round(targetWidth) + "x" + Math.round(targetHeight);
                ErrorReporter.report(new IllegalArgumentException(error, e));
            }
        }

        return bitmap;
    }

    /**
     * 10 seconds in microseconds (10000000), the span at which requests switch to the retriever
     * path.
     */
    private static final long SHORT_DURATION_MICROS = TimeUnit.SECONDS.toMicros(10);

    /**
     * A single shared thread runs all extraction, so concurrent requests run one after another.
     */
    protected static final Scheduler SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

}
