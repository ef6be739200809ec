/*
 * Adapts a PhotoMoment to the DrawableSource interface. Size and frame count come from the
 * moment's metadata, and a single-image preview comes from the first photo's thumbnail. The full
 * sequence is built as PhotoMomentFrames only when createSequence is subscribed.
 */
package com.zalnomex.photomoments.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalnomex.common.KeyValue;
import com.zalnomex.framesequence.FrameSequence;
import com.zalnomex.framesequence.drawable.DrawableSource;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.photomoments.util.PhotoMomentUtil;

import rx.Observable;
import rx.Single;

/**
 * Source which loads all images of photo moments, then sequentially draw these frames
 */
@Deprecated
public class PhotoMomentFrameSource implements DrawableSource {

    private Context context;
    private PhotoMoment moment;

    public PhotoMomentFrameSource(Context context, PhotoMoment moment) {
        this.context = context;
        this.moment = moment;
    }

    @Override
    public KeyValue getDetails() {
        // Identifies this source by moment id; for example, id 42 gives the value "photoMoment
        // 42".
        return new KeyValue("source", "photoMoment " + moment.getId());
    }

    @Override
    public int getWidth() {
        return moment.getWidth();
    }

    @Override
    public int getHeight() {
        return moment.getHeight();
    }

    @Override
    public int getFrameCount() {
        return moment.getPhotos().size();
    }

    /**
     * Errors reported to this source are dropped.
     */
    @Override
    public void onError(Throwable ignored) {
    }

    @Override
    public Observable<Drawable> getFrameObservable() {
        // On subscription, loads only the first photo's thumbnail, emits it as one drawable and
        // completes.
        return Observable.create((Observable.OnSubscribe<Drawable>) emitter -> {
            Bitmap bitmap = PhotoMomentUtil.loadThumbnailBitmap(context,
                    moment.getPhotos().get(0).getId(),
                    moment.getPhotos().get(0).getPath());
            emitter.onNext(new BitmapDrawable(context.getResources(), bitmap));
            emitter.onCompleted();
        });
    }

    @Override
    public Single<FrameSequence> createSequence() {
        // Every subscription builds a new PhotoMomentFrames, which decodes all photos in its
        // constructor, so that work runs on whatever thread subscribes.
        return Single.create((Single.OnSubscribe<FrameSequence>) emitter -> {
            PhotoMomentFrames sequence = new PhotoMomentFrames(context, moment);
            emitter.onSuccess(sequence);
        });
    }
}
