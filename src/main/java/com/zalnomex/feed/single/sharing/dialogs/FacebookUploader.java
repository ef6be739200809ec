package com.zalnomex.feed.single.sharing.dialogs;

import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.f.b.m;
import com.facebook.f.b_2;
import com.facebook.h;

import rx.Completable;
import rx.i.c;

public class FacebookUploader {

    /**
     * The Uri is passed on as a string and parsed back into a Uri before sharing.
     */
    public Completable upload(Uri videoUri, String title) {
        return postVideo(videoUri.toString(), title)
                .b(rx.g.a_2.c())
                .a(rx.a.b.a_2.a());
    }

    /**
     * The share starts as soon as this method runs, before anything subscribes to the returned
     * value.
     */
    private Completable postVideo(String pathToVideo, String title) {
        final c subject = c.k();

        // share the video content and complete the subject on success or cancel
        com.facebook.f.a_2.a(
                new com.facebook.f.b.n.a_2()
                        .a(title)
                        .a(new m.a_2().a(Uri.parse(pathToVideo)).a())
                        .a(), new h<b_2.a_2>() {
                    @Override
                    public void a(b_2.a_2 result) {
                        subject.onNext(null);
                        subject.onCompleted();
                    }

                    @Override
                    public void a() {
                        // A cancelled share completes the same way as a posted one, so callers
                        // cannot tell the two apart.
                        subject.onNext(null);
                        subject.onCompleted();
                    }

                    @Override
                    public void a(FacebookException error) {
                        // Only a Facebook error fails the result.
                        subject.onError(error);
                    }
                });
        return subject.b();
    }
}
