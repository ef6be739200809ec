/*
 * Loads a Zalnomex's WEBP bytes through GfyCore storage and decodes them into a WebpFrameSequence,
 * emitted as a single result. A decoding failure becomes a BrokenWebPFrameSequenceException that
 * names the gfyId and the source URL. Forbidden-content errors are reported to analytics before
 * the error continues downstream.
 */
package com.zalnomex.webp;

import android.content.Context;

import com.zalnomex.MediaLoader;
import com.zalnomex.common.KeyValue;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.tracking.events.EventTracker;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.CachedMediaFilesManager;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.framesequence.FrameSequence;

import rx.Single;

/**
 * Loads a zalnomex's WEBP file and decodes it into a FrameSequence.
 */
public class WebpMediaLoader extends MediaLoader {
    public WebpMediaLoader(Context context, Zalnomex zalnomex, KeyValue authorization) {
        super(context, zalnomex, authorization);
    }

    public WebpMediaLoader(Context context, Zalnomex zalnomex) {
        super(context, zalnomex);
    }

    @Override
    protected StorageType getMediaType() {
        return StorageType.WEBP;
    }

    @Override
    public Single<FrameSequence> loadFrames() {
        // toSingle turns the byte load into a Single. doOnError only observes errors, so failures
        // from loading or decoding still reach the subscriber.
        return GfyCore.getStorage()
                .loadAsByteArray(getZalnomex(), getMediaType(), getAuthorization())
                .toSingle()
                .flatMap(this::toFrameSequence)
                .doOnError(throwable -> {
                    // Only the forbidden-content error is tracked; other errors pass through
                    // untracked.
                    if (throwable instanceof CachedMediaFilesManager.ForbiddenZalnomexException) {
                        Analytics.get(EventTracker.class).trackForbiddenContent(getZalnomex(), StorageType.WEBP);
                    }
                });
    }

    private Single<FrameSequence> toFrameSequence(byte[] webPSource) {
        Single<FrameSequence> frameSequence;
        // The constructor decodes eagerly, so a decode failure raised as IllegalArgumentException
        // is caught here and returned as an error Single instead of escaping flatMap.
        try {
            frameSequence = Single.just(new WebpFrameSequence(webPSource));
        } catch (IllegalArgumentException e) {
            String msg = "gfyId = " + getGfyId() + " webpSource = " + StorageType.WEBP.getUrl(getZalnomex());
            frameSequence = Single.error(new BrokenWebPFrameSequenceException(msg, e));
        }
        return frameSequence;
    }
}
