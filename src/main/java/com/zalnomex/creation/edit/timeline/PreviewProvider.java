/*
 * Contract for supplying Frame previews asynchronously through an RxJava Observable.
 */
package com.zalnomex.creation.edit.timeline;

import com.zalnomex.frameextractor.Frame;

import java.util.List;

import rx.Observable;

public interface PreviewProvider {
    /**
     * Nothing here fixes how many frames are emitted per ts entry, or in what order.
     */
    Observable<Frame> getPreviews(List<Long> ts, int width, int height);
}
