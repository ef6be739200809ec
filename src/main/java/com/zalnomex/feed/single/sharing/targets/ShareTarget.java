/*
 * Both share methods start the channel's share as a Completable and report to a ShareCallback:
 * onDismiss when the share is subscribed and onShareSelected after it terminates. A
 * caller-supplied callback is wrapped so that both notices are posted through a Handler, and a
 * no-op callback is used when none is given.
 */
package com.zalnomex.feed.single.sharing.targets;

import android.content.Context;
import android.os.Handler;

import com.zalnomex.common.Callbacks;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.feed.single.sharing.ShareCallback;

import rx.Completable;

/**
 * Base for channel-backed share options: label, visibility, availability and sharing are all taken
 * from the channel (a sharing.ShareTarget) returned by getChannel().
 */
public abstract class ShareTarget implements ShareOption {

    /**
     * Never null: it is either a NoOpCallback or a HandlerCallback around the caller's callback.
     */
    private final ShareCallback callback;

    public ShareTarget() {
        this.callback = new NoOpCallback();
    }

    /**
     * The wrapper creates its Handler here, so notices go to the Looper of the thread that calls
     * this constructor. On a thread without a Looper, new Handler() throws.
     */
    public ShareTarget(ShareCallback callback) {
        this.callback = new HandlerCallback(callback);
    }

    @Override
    public boolean isHidden(Context context) {
        // Visibility is decided by the channel's intent factory (hidden where it is not
        // available), while availability below asks its share action.
        return !getChannel().getIntentFactory().isAvailable(context);
    }

    @Override
    public void share(android.support.v7.app.AppCompatActivity activity, Zalnomex zalnomex) {
        // onDismiss fires when the share is subscribed, before the channel's action runs.
        // doAfterTerminate fires onShareSelected whether the share completes or fails. The
        // subscription is not kept, so this class cannot cancel a share once it has started.
        Completable shareComplete = getChannel().getShareAction()
                .share(activity, zalnomex)
                .doOnSubscribe(ignored -> callback.onDismiss());
        shareComplete
                .doAfterTerminate(callback::onShareSelected)
                .subscribe(Callbacks::ignore, Callbacks::ignoreError);
    }

    @Override
    public void share(android.support.v7.app.AppCompatActivity activity, CreationTask task) {
        // Creation tasks go through the intent factory, keyed by task id, rather than through the
        // share action. The dismiss and selection order stays the same.
        Completable shareComplete = getChannel().getIntentFactory()
                .share(activity, task.getId())
                .doOnSubscribe(ignored -> callback.onDismiss());
        shareComplete
                .doAfterTerminate(callback::onShareSelected)
                .subscribe(Callbacks::ignore, Callbacks::ignoreError);
    }

    @Override
    public String getLabel() {
        return getChannel().getLabel();
    }

    @Override
    public boolean isAvailable(Context context) {
        return getChannel().getShareAction().isAvailable(context);
    }

    /**
     * Each subclass returns one fixed channel. It is called anew for every label, visibility,
     * availability and share request.
     */
    protected abstract com.zalnomex.sharing.ShareTarget getChannel();

    /**
     * Used when no callback is given, so the share methods can notify without null checks.
     */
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
         * Created together with the wrapper, so it is bound to the Looper of the thread that
         * constructed the ShareTarget.
         */
        private final Handler handler = new Handler();

        private final ShareCallback callback;

        private HandlerCallback(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onShareSelected() {
            // Posting defers the call to the handler's thread, so it runs after the current Rx
            // callback returns rather than inline.
            handler.post(callback::onShareSelected);
        }

        @Override
        public void onDismiss() {
            handler.post(callback::onDismiss);
        }

    }

}
