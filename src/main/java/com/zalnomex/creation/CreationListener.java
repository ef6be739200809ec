package com.zalnomex.creation;

import android.support.annotation.NonNull;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.SinkAware;
import com.zalnomex.mediaprocessor.Size;

/**
 * Callbacks for the progress of one creation. Every callback except onEncodingProgress carries the
 * creation's non-null ChannelSource.
 */
public interface CreationListener extends SinkAware {

    void setSink(@NonNull ChannelSource channelSource);


    void onCreationResized(@NonNull final ChannelSource channelSource, int creationWidth, int creationHeight);

    /**
     * The CreationError supplies the user-facing message through getErrorMessageResId.
     */
    void onCreationFailed(@NonNull final ChannelSource channelSource, @NonNull final CreationError creationError);

    void onCreationNamed(@NonNull final ChannelSource channelSource, @NonNull final String gfyName);


    /**
     * currentFrameTimeUs is in microseconds. This is the only callback without a ChannelSource.
     */
    void onEncodingProgress(Size frameSize, float encodingFps, long currentFrameTimeUs, long videoTotalDuration);

    void onCreationPaused(@NonNull final ChannelSource channelSource);

    void onCreationRetrying(@NonNull final ChannelSource channelSource, @NonNull final String category);

    void onCreationCancelled(@NonNull final ChannelSource channelSource);

    void onCreationWarned(@NonNull final ChannelSource channelSource, @NonNull final String message);

    void onCreationDeleted(@NonNull final ChannelSource channelSource);


    void onCreationLocalFileSaved(@NonNull final ChannelSource channelSource, @NonNull final String path);

    void onCreationUploadStarted(@NonNull final ChannelSource channelSource);

    void onCreationUploadFinished(@NonNull final ChannelSource channelSource, @NonNull final String path);

    void onCreationRemoteStarted(@NonNull final ChannelSource channelSource);

    /**
     * errorCode is a plain string, not a CreationError.
     */
    void onCreationRemoteFailed(@NonNull final ChannelSource channelSource, @NonNull String errorCode);

    void onCreationRemoteFinished(@NonNull final ChannelSource channelSource);

    void onCreationServerReady(@NonNull final ChannelSource channelSource, @NonNull final String gfyName);

    void onCreationReencodingStarted(@NonNull final ChannelSource channelSource);

    void onCreationReencodingFinished(@NonNull final ChannelSource channelSource);

    void onCreationSaved(@NonNull final ChannelSource channelSource);

}
