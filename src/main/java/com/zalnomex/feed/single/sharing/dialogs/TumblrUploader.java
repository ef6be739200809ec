package com.zalnomex.feed.single.sharing.dialogs;

import android.net.Uri;

import com.zalnomex.tumblrsdk.SessionManager;
import com.zalnomex.tumblrsdk.TumblrClientWrapper;
import com.tumblr.jumblr.JumblrClient;
import com.tumblr.jumblr.types.Blog;
import com.tumblr.jumblr.types.VideoPost;

import java.io.File;

import rx.Completable;
import rx.b_2;

public class TumblrUploader {

    /**
     * The client is built from the session token when upload is called, not when the result is
     * subscribed to.
     */
    public Completable upload(Uri videoUri, String caption) {
        return Completable.a(new
                TumblrUploadAction(TumblrClientWrapper.create(SessionManager.getInstance().getToken()).getClient(), videoUri, caption))
                .b(rx.g.a_2.c())
                .a(rx.a.b.a_2.a());
    }

    /**
     * Posts one video to the user's first blog and ends the subscriber with either completion or
     * an error.
     */
    private static class TumblrUploadAction implements Completable.a_2 {

        private final JumblrClient client;
        private final Uri           videoUri;
        private final String        caption;

        @Override
        public void call(Object t) {
            uploadVideo((b_2) t);
        }

        public TumblrUploadAction(JumblrClient client, Uri videoUri, String caption) {
            this.client = client;
            this.videoUri = videoUri;
            this.caption = caption;
        }

        /**
         * The video is read from videoUri's path, so the uri must point to a local file. Only the
         * first blog listed is used.
         */
        public void uploadVideo(final b_2 subscriber) {
            final File video = new File(videoUri.getPath());
            final Blog blog = client.user().getBlogs().listIterator().next();
            if (blog == null) {
                subscriber.a(new IllegalArgumentException("Blog not selected"));
                return;
            }
            final VideoPost post;
            // Post creation can fail through reflection. Those failures go to the subscriber as
            // errors instead of being thrown.
            try {
                post = client.newPost(blog.getName(), VideoPost.class);
            } catch (IllegalAccessException | InstantiationException e) {
                subscriber.a(e);
                return;
            }
            post.setData(video);
            post.setCaption(caption);
            // Any failure while saving, including runtime errors, goes to the subscriber instead
            // of escaping the action.
            try {
                post.save();
                subscriber.a();
            } catch (Throwable e) {
                subscriber.a(e);
            }
        }
    }
}
