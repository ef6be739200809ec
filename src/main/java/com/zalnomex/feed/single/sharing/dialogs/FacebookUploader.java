/*
 * Turns the callback-based ShareApi.share into an rx Completable. postVideo starts the share as
 * soon as it is called. Success and cancel are relayed as completion, and FacebookException as
 * error, through a PublishSubject. upload wraps that with subscribeOn io and observeOn the main
 * thread, so subscribers are called back on the main thread.
 */
package com.zalnomex.feed.single.sharing.dialogs;

import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import rx.Completable;
import rx.subjects.PublishSubject;

public class FacebookUploader {

    public Completable upload(Uri videoUri, String title) {
        // The uri is turned into a string here and parsed back with Uri.parse in postVideo.
        return postVideo(videoUri.toString(), title)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Completable postVideo(String pathToVideo, String title) {
        // Only terminal events matter, because toCompletable drops the null onNext values sent
        // below.
        final PublishSubject subject = PublishSubject.create();

        // share the video content and complete the subject on success or cancel
        ShareApi.share(
                new ShareVideoContent.Builder()
                        .setContentTitle(title)
                        .setVideo(new ShareVideo.Builder().setLocalUrl(Uri.parse(pathToVideo)).build())
                        .build(), new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        subject.onNext(null);
                        subject.onCompleted();
                    }

                    @Override
                    public void onCancel() {
                        subject.onNext(null);
                        subject.onCompleted();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        subject.onError(error);
                    }
                });
        return subject.toCompletable();
    }
}
