package com.zalnomex.feed.single.sharing.targets;

import android.content.Context;
import android.os.Handler;

import com.zalnomex.common.Callbacks;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.sharing.ShareChannel;

import rx.Completable;

/**
 * Base for channel-backed share options: label, visibility, availability and sharing are all taken
 * from the ShareChannel returned by getChannel().
 */
public abstract class ShareTarget implements ShareOption {

    private final ShareCallback callback;

    /**
     * Without a callback, events go to a no-op so the share methods never need a null check.
     */
    public ShareTarget() {
        this.callback = new NoOpCallback();
    }

    /**
     * The callback is wrapped so its events are posted through a Handler; construct on a thread
     * that has a Looper.
     */
    public ShareTarget(ShareCallback callback) {
        this.callback = new HandlerCallback(callback);
    }

    @Override
    public boolean isHidden(Context context) {
        // Visibility is decided by the channel's intent factory, while availability below asks its
        // share action.
        return getChannel().getIntentFactory().isHidden(context);
    }

    @Override
    public void share(android.support.v7.app.c activity, Zalnomex zalnomex) {
        // Gifs go through the channel's share action; creation tasks below go through its intent
        // factory instead.
        Completable shareComplete = getChannel().getShareAction()
                .share(activity, zalnomex)
                .b(ignored -> callback.onDismiss());
        shareComplete
                .c(callback::onShareSelected)
                .a(Callbacks::ignore, Callbacks::ignoreError);
    }

    @Override
    public void share(android.support.v7.app.c activity, CreationTask task) {
        // Only the task id is passed on to the intent factory.
        Completable shareComplete = getChannel().getIntentFactory()
                .share(activity, task.getId())
                .b(ignored -> callback.onDismiss());
        shareComplete
                .c(callback::onShareSelected)
                .a(Callbacks::ignore, Callbacks::ignoreError);
    }

    @Override
    public String getLabel() {
        return getChannel().getLabel();
    }

    @Override
    public boolean isAvailable(Context context) {
        return getChannel().getShareAction().isAvailable(context);
    }

    protected abstract ShareChannel getChannel();

    private static class NoOpCallback implements ShareCallback {
        @Override
        public void onShareSelected() {
        }

        @Override
        public void onDismiss() {
        }
    }

    // Forwards callbacks to the wrapped callback on the handler's thread.
    private static class HandlerCallback implements ShareCallback {

        /**
         * new Handler() binds to the constructing thread's Looper, so the wrapped callback always
         * runs on that thread.
         */
        private final Handler handler = new Handler();

        private final ShareCallback callback;

        private HandlerCallback(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onShareSelected() {
            handler.post(callback::onShareSelected);
        }

        @Override
        public void onDismiss() {
            handler.post(callback::onDismiss);
        }

    }

}
