/*
 * Turns creation-flow callbacks into analytics events, each sent through BaseTracker.dispatch as
 * an event name plus a map of string values. Almost every event carries a "flow" entry holding the
 * ChannelSource name. Events with extra data add their values through a mapper lambda that
 * receives the map after "flow" is already set, so each key it writes sits beside that entry. The
 * GIF-created event is the exception: it sends media measurements only and also writes them to the
 * debug log.
 */
package com.zalnomex.creation;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.BaseTracker;
import com.zalnomex.mediaprocessor.Size;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

/**
 * Add logic, which logging analytics information for zalnomex creation process.
 */
public class CreationAnalytics extends BaseTracker implements CreationListener {

    /**
     * Builds a fresh map holding only the flow name, lets pairMapper add event-specific entries,
     * and dispatches whatever map the mapper returns. Every caller here returns the same map it
     * was given, after putting its keys. A mapper that wrote "flow" would replace the flow name.
     */
    private void logFlowEvent(final String eventName, final ChannelSource flow, final Func1<Map<String, String>, Map<String, String>> pairMapper) {
        final Map<String, String> map = new HashMap<>();
        map.put("flow", flow.getName());
        dispatch(eventName, pairMapper.call(map));
    }

    /**
     * Variant for events with no extra data: the payload is exactly one entry, "flow" mapped to
     * the channel name.
     */
    private void logFlowEvent(final String eventName, final ChannelSource flow) {
        final Map<String, String> map = new HashMap<>();
        map.put("flow", flow.getName());
        dispatch(eventName, map);
    }

    @Override
    public void onCreationFlowStarted(final ChannelSource flow) {
        // Builds the same single-entry "flow" payload as the two-argument logFlowEvent, written
        // inline.
        final Map<String, String> map = new HashMap<>();
        map.put("flow", flow.getName());
        dispatch("creation_flow_started", map);
    }

    @Override
    public void onCreationFlowCanceled(final ChannelSource flow) {
        final Map<String, String> map = new HashMap<>();
        map.put("flow", flow.getName());
        dispatch("creation_flow_canceled", map);
    }

    @Override
    public void onCreationFlowProceed(final ChannelSource flow, final int stickersCount, final int captionsCount) {
        // Counts are sent as decimal strings; for example 3 stickers and 0 captions give
        // "stickers_count"="3" and "captions_count"="0".
        logFlowEvent("creation_flow_proceed", flow, pair -> {
                    pair.put("stickers_count", String.valueOf(stickersCount));
                    pair.put("captions_count", String.valueOf(captionsCount));
                    return pair;
                }
        );
    }

    @Override
    public void onReencodingAttempt(final ChannelSource flow) {
        logFlowEvent("reencoding_attempt_event", flow);
    }

    @Override
    public void onReencodingSucceeded(final ChannelSource flow) {
        logFlowEvent("reencoding_attempt_succeeded_event", flow);
    }

    @Override
    public void onReencodingFailed(final ChannelSource flow, final CreationError error) {
        logFlowEvent("reencoding_attempt_failed_event", flow, pair -> {
            // The failure is reported by its error code under "reason", so the dispatched map has
            // two entries: flow and reason.
            pair.put("reason", error.getErrorCode());
            return pair;
        });
    }

    @Override
    public void onUploadAttempt(final ChannelSource flow) {
        logFlowEvent("upload_attempt", flow);
    }

    @Override
    public void onUploadSucceeded(final ChannelSource flow) {
        logFlowEvent("upload_attempt_succeeded_event", flow);
    }

    @Override
    public void onUploadFailed(final ChannelSource flow, final String reason) {
        logFlowEvent("upload_attempt_failed_event", flow, pair -> {
            // Unlike the reencoding failure, the reason here arrives as a plain string and is
            // stored unchanged.
            pair.put("reason", reason);
            return pair;
        });
    }

    @Override
    public void onShareDialogOpened(final ChannelSource flow) {
        logFlowEvent("creation_share_dialog_opened", flow);
    }

    @Override
    public void onShareDialogDone(final ChannelSource flow) {
        logFlowEvent("creation_share_dialog_done", flow);
    }

    @Override
    public void onShareDialogBack(final ChannelSource flow) {
        logFlowEvent("creation_share_dialog_back", flow);
    }

    @Override
    public void onShareDialogSkipped(final ChannelSource flow) {
        logFlowEvent("creation_share_dialog_skipped", flow);
    }

    @Override
    public void onGifCreated(final Size size, final float fps, final long duration, final long fileSize) {
        // No flow entry here; the payload is built only from the size, timing and file-size
        // arguments, each converted to its decimal string form, e.g. fps 29.97f becomes "29.97".
        final Map<String, String> map = new HashMap<>();
        map.put("width", Integer.toString(size.width));
        map.put("height", Integer.toString(size.height));
        map.put("duration", Long.toString(duration));
        map.put("fps", Float.toString(fps));
        map.put("size", Long.toString(fileSize));

        // The same values go to the debug log as alternating label and value arguments before the
        // event is dispatched.
        Logger.debug("gif_created", "width ", size.width, " ", "height ", size.height, " ", "duration ", duration,
                " ", "fps ", fps, " ", "size ", fileSize);
        dispatch("gif_created", map);
    }

    @Override
    public void onCaptionStickerAdded(final ChannelSource flow, final String caption) {
        // Caption events carry the caption text itself; the add and remove events share the key
        // "caption" and differ only in event name.
        logFlowEvent("sticker_caption_add_event", flow, pair -> {
            pair.put("caption", caption);
            return pair;
        });
    }

    @Override
    public void onCaptionStickerRemoved(final ChannelSource flow, final String caption) {
        logFlowEvent("sticker_caption_remove_event", flow, pair -> {
            pair.put("caption", caption);
            return pair;
        });
    }

    @Override
    public void onBitmapStickerAdded(final ChannelSource flow, final String title) {
        // Bitmap sticker events mirror the caption ones but identify the sticker under the key
        // "title".
        logFlowEvent("sticker_bitmap_add_event", flow, pair -> {
            pair.put("title", title);
            return pair;
        });
    }

    @Override
    public void onBitmapStickerRemoved(final ChannelSource flow, final String title) {
        logFlowEvent("sticker_bitmap_remove_event", flow, pair -> {
            pair.put("title", title);
            return pair;
        });
    }

    @Override
    public void onCropRectChanged(final ChannelSource flow, final String cropRect) {
        logFlowEvent("crop_rect_changed_event", flow, pair -> {
            pair.put("dragMode", cropRect);
            return pair;
        });
    }

    @Override
    public void onCropAspectRatioSelected(final ChannelSource flow, final String aspectRatio) {
        logFlowEvent("crop_aspect_ratio_selected_event", flow, pair -> {
            pair.put("aspectRatio", aspectRatio);
            return pair;
        });
    }
}
