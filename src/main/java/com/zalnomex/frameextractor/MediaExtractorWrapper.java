/*
 * Opens a media uri with MediaExtractor, selects the first track whose MIME type starts with
 * "video/", and exposes that track's width, height, duration and rotation. Each getter returns 0
 * when the format lacks its key. The constructor releases the extractor if opening fails;
 * otherwise the caller must call release().
 */
package com.zalnomex.frameextractor;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.zalnomex.common.utils.Logger;

import java.io.IOException;

public class MediaExtractorWrapper {

    private final MediaExtractor extractor = new MediaExtractor();

    protected int trackIndex;
    protected MediaFormat format;

    public MediaExtractorWrapper(Context context, Uri uri) throws IOException, FrameExtractorException {
        Logger.debug("MediaExtractorWrapper", "<init>(", uri, ")");

        // opened becomes true only after the track is selected and its format read, so the finally
        // block releases the extractor on every exception, including the missing-track one.
        boolean opened = false;
        try {
            extractor.setDataSource(context, uri, null);
            trackIndex = findVideoTrack(extractor);
            if (trackIndex < 0) {
                throw new FrameExtractorException("No video track found in " + uri);
            }
            extractor.selectTrack(trackIndex);
            format = extractor.getTrackFormat(trackIndex);
            opened = true;
        } finally {
            if (!opened) {
                extractor.release();
            }
        }
    }

    /**
     * Returns the index of the first video track, or -1 if there is none; tracks [audio/mp4a-latm,
     * video/avc] give 1.
     */
    protected static int findVideoTrack(MediaExtractor extractor) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/")) {
                return i;
            }
        }
        //No video track found
        return -1;
    }

    public int getWidth() {
        return format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
    }

    public int getHeight() {
        return format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
    }

    /**
     * MediaFormat reports duration in microseconds.
     */
    public long getDurationUs() {
        return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    public int getRotation() {
        return format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
    }

    /**
     * Must be called exactly once after a successful construction to free the extractor.
     */
    public void release() {
        Logger.debug("MediaExtractorWrapper", "release()");
        extractor.release();
    }

}
