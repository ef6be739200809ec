/*
 * Creation-flow analytics events, each taking the flow's CreationBiContext plus event details, on
 * top of whatever BILogger declares. Upload, GIF creation and re-encoding each have attempt,
 * success and failure calls, and stickers have added and removed pairs for the Zalnomex, caption
 * and bitmap kinds.
 */
package com.zalnomex.creation;

import com.zalnomex.core.bi.CreationBiContext;
import com.zalnomex.core.bi.analytics.BILogger;
import com.zalnomex.mediaprocessor.Size;

public interface CreationLogger extends BILogger {
    void logCreationFlowStarted(CreationBiContext biContext);

    void logCreationUploadAttempt(CreationBiContext biContext);

    void logCreationUploadAttemptSucceeded(CreationBiContext biContext);

    void logCreationUploadAttemptFailed(CreationBiContext biContext, String reason);

    void logCropAspectRatioSelected(CreationBiContext biContext, String aspectRatio);

    void logCropRectChanged(CreationBiContext biContext, String rect);

    void logGifCreationAttempt(CreationBiContext biContext);

    /**
     * A successful GIF creation reports the output Size, frame rate, bitrate and file size
     * alongside the context.
     */
    void logGifCreationAttemptSucceeded(CreationBiContext biContext, Size size, float frameRate, long bitrate, long fileSize);

    void logGifCreationAttemptFailed(CreationBiContext biContext, String reason, String additionalReason);

    void logCreationShareDialogBack(CreationBiContext biContext);

    void logCreationShareDialogDone(CreationBiContext biContext);

    void logCreationShareDialogSkipped(CreationBiContext biContext);

    void logCreationShareDialogOpened(CreationBiContext biContext);

    void logCreationFlowCanceled(CreationBiContext biContext);

    void logStickerZalnomexAdded(CreationBiContext biContext, String gfyId, String title);

    void logStickerZalnomexRemoved(CreationBiContext biContext, String gfyId, String title);

    void logStickerCaptionAdded(CreationBiContext biContext, String stickerId);

    void logStickerCaptionRemoved(CreationBiContext biContext, String stickerId);

    void logCreationReEncodingAttempt(CreationBiContext biContext);

    /**
     * Unlike the other failure calls, which take text reasons, a re-encoding failure takes a
     * CreationError.
     */
    void logCreationReEncodingAttemptFailed(CreationBiContext biContext, CreationError error);

    void logCreationReEncodingAttemptSucceed(CreationBiContext biContext);

    /**
     * The bitmap sticker pair is marked deprecated and takes the same gfyId and title arguments as
     * the Zalnomex sticker pair.
     */
    @Deprecated
    void logStickerBitmapRemoved(CreationBiContext biContext, String gfyId, String title);

    @Deprecated
    void logStickerBitmapAdded(CreationBiContext biContext, String gfyId, String title);

    void logCreationFlowProceed(CreationBiContext biContext, ProceedOptions proceedOptions);
}
