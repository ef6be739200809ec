/*
 * Declares the callbacks a creation flow reports as it moves from start through re-encoding and
 * upload to the share dialog. It also covers the caption, bitmap sticker and crop edits made along
 * the way. It holds only signatures; what each event triggers is up to the implementer.
 */
package com.zalnomex.creation;

import android.support.annotation.NonNull;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.SinkAware;
import com.zalnomex.mediaprocessor.Size;

/**
 * Callbacks for the progress of one creation. Every callback except onGifCreated carries the
 * creation's non-null ChannelSource.
 */
public interface CreationListener extends SinkAware {

    void onCreationFlowStarted(@NonNull ChannelSource channelSource);


    void onCreationFlowProceed(@NonNull final ChannelSource channelSource, int stickersCount, int captionsCount);

    /**
     * The CreationError gives its string code through getErrorCode() and its message resource
     * through getErrorMessageResId().
     */
    void onReencodingFailed(@NonNull final ChannelSource channelSource, @NonNull final CreationError creationError);

    /**
     * reason is free text, unlike the typed CreationError passed for re-encoding failures.
     */
    void onUploadFailed(@NonNull final ChannelSource channelSource, @NonNull final String reason);


    /**
     * duration is in milliseconds and fileSize in bytes. This is the only callback without a
     * ChannelSource.
     */
    void onGifCreated(Size size, float fps, long duration, long fileSize);

    void onCreationFlowCanceled(@NonNull final ChannelSource channelSource);

    void onCaptionStickerAdded(@NonNull final ChannelSource channelSource, @NonNull final String caption);

    void onReencodingAttempt(@NonNull final ChannelSource channelSource);

    void onCaptionStickerRemoved(@NonNull final ChannelSource channelSource, @NonNull final String caption);

    void onReencodingSucceeded(@NonNull final ChannelSource channelSource);


    /**
     * Bitmap stickers are identified by title, while caption stickers are identified by their
     * caption text.
     */
    void onBitmapStickerAdded(@NonNull final ChannelSource channelSource, @NonNull final String title);

    void onUploadAttempt(@NonNull final ChannelSource channelSource);

    void onBitmapStickerRemoved(@NonNull final ChannelSource channelSource, @NonNull final String title);

    void onUploadSucceeded(@NonNull final ChannelSource channelSource);

    /**
     * cropRect is the crop rectangle's toString().
     */
    void onCropRectChanged(@NonNull final ChannelSource channelSource, @NonNull String cropRect);

    void onShareDialogOpened(@NonNull final ChannelSource channelSource);

    /**
     * The aspect ratio arrives as a String, not as a number.
     */
    void onCropAspectRatioSelected(@NonNull final ChannelSource channelSource, @NonNull final String aspectRatio);

    void onShareDialogDone(@NonNull final ChannelSource channelSource);

    void onShareDialogBack(@NonNull final ChannelSource channelSource);

    void onShareDialogSkipped(@NonNull final ChannelSource channelSource);

}
