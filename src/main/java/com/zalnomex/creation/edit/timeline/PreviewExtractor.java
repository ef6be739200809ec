/*
 * Produces preview Frames for a list of timestamps, with bitmaps at a requested width and height.
 */
package com.zalnomex.creation.edit.timeline;

import com.zalnomex.frameextractor.Frame;

import java.util.List;

import rx.Observable;

public interface PreviewExtractor {
    Observable<Frame> extractPreviews(List<Long> timestamps, int width, int height);
}
