/*
 * Re-encodes a creation's source video on a background service, then stores the playable video Uri
 * and a JSON creation request on the task. startReEncoding sends an Intent whose data is the
 * creation Uri, and handleCreationTask receives the task for that Uri. It re-encodes into a
 * temporary .mp4 and keeps the source Uri when the re-encode reports no success. buildRequest then
 * adds the title and captions, plus the crop and cut when the re-encode did not succeed. A missing
 * temp file, an unavailable Reencoder or a thrown exception marks the task failed instead.
 */
package com.zalnomex.creation.reencoding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.FileUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.creation.pojo.Caption;
import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.base.BaseCreationService;
import com.zalnomex.reencoding.ReEncodingException;
import com.zalnomex.reencoding.ReEncodingParams;
import com.zalnomex.reencoding.Reencoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReEncodingService extends BaseCreationService {
    public static void startReEncoding(final Context context, final Uri creationUri) {
        Logger.debug("ReEncodingService", "reEncode(", context, ", ", creationUri, ")");
        context.startService(new Intent(context, ReEncodingService.class)
                .setData(creationUri));
    }

    public ReEncodingService() {
        super(ReEncodingService.class.getSimpleName());
    }

    @Override
    protected String getServiceName() {
        return ReEncodingService.class.getSimpleName();
    }

    @Override
    protected void handleCreationTask(final CreationTask creationTask, final Intent intent) {
        creationTask.markReEncodingStarted();
        final CreationSession session = new CreationSession(creationTask, ReEncodingService.class.getSimpleName());
        final ReEncodingParams reEncodingParams = creationTask.getReEncodingParams();

        Logger.info("ReEncodingService", "creationTask = ", creationTask, " reEncodingParams = ", reEncodingParams);
        // If no temp file can be made or the Reencoder is unavailable, no re-encode is attempted
        // and the task is only marked failed.
        final File reEncodingOutput = FileUtils.createTempFile(this, creationTask.getSourceUri(), ".mp4");
        if (reEncodingOutput != null && Reencoder.isAvailable()) {
            try {
                final Reencoder.ReEncodingResult reEncodingResult = Reencoder.reencode(this, creationTask.getSourceUri(),
                        reEncodingOutput, Reencoder.buildOptions(reEncodingParams), session.getReEncodingListener());
                // An unsuccessful result without an exception is not a failure: the untouched
                // source is kept, and buildRequest adds the crop and cut to the request.
                final Uri finalVideoUri = reEncodingResult.success ? Uri.fromFile(reEncodingOutput) : creationTask.getSourceUri();
                creationTask.finishReEncoding(finalVideoUri, new ObjectMapper()
                        .writeValueAsString(buildRequest(creationTask, reEncodingResult, reEncodingParams)));
                Logger.debug("ReEncodingService", "reEncode from ", creationTask.getSourceUri(), " to ",
                        reEncodingOutput.getPath(), " succeed. finalVideoUri = ", finalVideoUri);
            } catch (ReEncodingException | InterruptedException | JsonProcessingException e) {
                ErrorReporter.report(e);
                creationTask.markFailed();
            }
        } else {
            creationTask.markFailed();
        }
    }

    /**
     * The first caption's text becomes the title. Crop and cut are added only when the re-encode
     * did not succeed and the params say re-encoding was needed. The cut goes in only when both
     * times are non-negative, and it is converted from milliseconds to seconds, so startTime 1500
     * and endTime 4000 become 1.5 and 4.0.
     */
    private CreateZalnomexRequest buildRequest(CreationTask creationTask, Reencoder.ReEncodingResult result, ReEncodingParams reEncodingParams) {
        final CreateZalnomexRequest.Builder requestBuilder = new CreateZalnomexRequest.Builder();
        final List<Caption> captions = creationTask.getCaptions();
        if (captions != null && !captions.isEmpty()) {
            requestBuilder.addTitle(captions.get(0).text);
            applyCaptions(captions, result, reEncodingParams, requestBuilder);
        }

        if (!result.success) {
            if (reEncodingParams.needsReEncoding()) {
                if (reEncodingParams.cropRect() != null) {
                    requestBuilder.addCrop(reEncodingParams.cropRect());
                }
                if (reEncodingParams.startTime >= 0 && reEncodingParams.endTime >= 0) {
                    requestBuilder.addCut(reEncodingParams.startTime / 1000f, reEncodingParams.endTime / 1000f);
                }
            }
        }
        return requestBuilder.build();
    }

    /**
     * On success the matrix maps a frame the size of the crop (or of the whole source when there
     * is no crop), anchored at 0,0, onto targetRect. For example, a 400x300 crop and a target of
     * 0,0,800,600 scale everything by 2, so a caption at 10,20 moves to 20,40. On failure without
     * a crop the captions pass through unchanged.
     */
    private void applyCaptions(List<Caption> captions, Reencoder.ReEncodingResult reEncodingResult, ReEncodingParams reEncodingParams,
                               CreateZalnomexRequest.Builder requestBuilder) {
        Logger.debug("ReEncodingService", "captions: ", Arrays.toString(captions.toArray()));
        Logger.debug("ReEncodingService", "captions reEncodingResult.success: ", reEncodingResult.success);

        if (reEncodingResult.success) {
            final Rect initialRect;

            if (reEncodingParams.cropRect() == null) {
                initialRect = reEncodingResult.sourceRect;
            } else {
                initialRect = reEncodingParams.cropRect();
            }
            Logger.debug("ReEncodingService", "captions video sizes: ", reEncodingResult.sourceRect, " ", reEncodingResult.targetRect);
            Logger.debug("ReEncodingService", "captions initialRect: ", initialRect);

            final Matrix translationMatrix = new Matrix();
            translationMatrix.setRectToRect(new RectF(0, 0, initialRect.width(), initialRect.height()), new RectF(reEncodingResult.targetRect),
                    Matrix.ScaleToFit.FILL);

            requestBuilder.addCaptions(mapCaptions(captions, translationMatrix));
        } else {
            Logger.debug("ReEncodingService", "reEncodingParams.cropRect: ", reEncodingParams.cropRect());
            if (reEncodingParams.cropRect() == null) {
                requestBuilder.addCaptions(captions);
            } else {
                // Mapping 0,0,w,h onto the crop rect itself is a pure translation by the crop's
                // left and top. With a crop at left 100, top 50, a caption at 10,20 lands at
                // 110,70 in the uncropped source.
                final Matrix translationMatrix = new Matrix();
                translationMatrix.setRectToRect(new RectF(0, 0, reEncodingParams.cropRect().width(), reEncodingParams.cropRect().height()), new RectF(reEncodingParams.cropRect()),
                        Matrix.ScaleToFit.FILL);
                requestBuilder.addCaptions(mapCaptions(captions, translationMatrix));
            }
        }
    }

    /**
     * Each caption is treated as a square with side fontHeight at x,y. The square is mapped, and
     * the new left, top and height are truncated to int to give the new position and font height,
     * while text and duration are kept. Scaling by 2 turns fontHeight 30 into 60.
     */
    private static List<Caption> mapCaptions(List<Caption> captions, Matrix translationMatrix) {
        final List<Caption> resultCaptions = new ArrayList<>();
        for (final Caption caption : captions) {
            final RectF position = new RectF(caption.x, caption.y, caption.x + caption.fontHeight, caption.y + caption.fontHeight);
            Logger.debug("ReEncodingService", "captions initial position: ", position);
            translationMatrix.mapRect(position);
            Logger.debug("ReEncodingService", "captions final position: ", position);
            resultCaptions.add(new Caption(caption.text, (int) position.left, (int) position.top, caption.duration, (int) position.height()));
        }
        return resultCaptions;
    }
}
