/*
 * Uploads a local video file as a video post to the user's first Tumblr blog. upload builds a
 * JumblrClient from the session token right away. It wraps a TumblrUploadAction in
 * Completable.create, so the blocking calls run on the io scheduler only when subscribed, and
 * delivers the result on the main thread. uploadVideo finds the blog and creates the post, sets
 * the file and caption, saves it, and then signals completion or error.
 */
package com.zalnomex.feed.single.sharing.dialogs;

import android.net.Uri;

import com.zalnomex.tumblrsdk.SessionManager;
import com.zalnomex.tumblrsdk.TumblrClientWrapper;
import com.tumblr.jumblr.JumblrClient;
import com.tumblr.jumblr.types.Blog;
import com.tumblr.jumblr.types.VideoPost;

import java.io.File;

import rx.Completable;
import rx.CompletableSubscriber;

public class TumblrUploader {

    public Completable upload(Uri videoUri, String caption) {
        // The token is read and the client built when upload is called, not when the Completable
        // is subscribed.
        return Completable.create(new
                TumblrUploadAction(TumblrClientWrapper.create(SessionManager.getInstance().getToken()).getClient(), videoUri, caption))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Static nested class, so it holds only the client, uri and caption, not the uploader.
     */
    private static class TumblrUploadAction implements Completable.OnSubscribe {

        private final JumblrClient client;
        private final Uri           videoUri;
        private final String        caption;

        @Override
        public void call(CompletableSubscriber t) {
            // Runs on an io thread because of the subscribeOn in upload.
            uploadVideo(t);
        }

        public TumblrUploadAction(JumblrClient client, Uri videoUri, String caption) {
            this.client = client;
            this.videoUri = videoUri;
            this.caption = caption;
        }

        public void uploadVideo(final CompletableSubscriber subscriber) {
            final File video = new File(videoUri.getPath());
            // The post always goes to the first blog the account lists.
            final Blog blog = client.user().getBlogs().listIterator().next();
            if (blog == null) {
                subscriber.onError(new IllegalArgumentException("Blog not selected"));
                return;
            }
            final VideoPost post;
            try {
                // newPost creates the post type reflectively, which is where these two checked
                // exceptions come from.
                post = client.newPost(blog.getName(), VideoPost.class);
            } catch (IllegalAccessException | InstantiationException e) {
                subscriber.onError(e);
                return;
            }
            post.setData(video);
            post.setCaption(caption);
            try {
                // save performs the upload. Catching Throwable turns any failure into onError
                // instead of letting it escape call.
                post.save();
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }
    }
}
