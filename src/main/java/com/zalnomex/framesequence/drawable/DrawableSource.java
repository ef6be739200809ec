/*
 * Contract for a source that supplies frames as an rx Observable of drawables, reports frame
 * count, size and details, receives errors, and creates a FrameSequence as an rx Single.
 */
package com.zalnomex.framesequence.drawable;

import android.graphics.drawable.Drawable;

import com.zalnomex.common.KeyValue;
import com.zalnomex.framesequence.FrameSequence;

import rx.Observable;
import rx.Single;

public interface DrawableSource {

    Observable<Drawable> getFrameObservable();

    int getFrameCount();

    int getWidth();

    int getHeight();

    KeyValue getDetails();

    void onError(Throwable throwable);

    Single<FrameSequence> createSequence();
}
