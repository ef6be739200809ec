package com.zalnomex.creation.edit.timeline;

import com.zalnomex.frameextractor.Preview;

import java.util.List;

import rx.Observable;

/**
 * Supplies preview frames for the given timestamps at the requested size.
 */
public interface PreviewProvider {
    Observable<Preview> getPreviews(List<Long> ts, int width, int height);
}
