/*
 * Turns each item action into a cache change plus a server call through act, and hands back a
 * Runnable that reverts it. The cache change and the undo share one single-thread scheduler, while
 * the delay and the server call run on the io scheduler. Reports write rows into the blocked
 * tables through the ContentResolver. Publishing and deleting set item flags through the provider
 * object.
 */
package com.zalnomex.core.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.NetworkErrors;
import com.zalnomex.core.creation.pojo.UpdateZalnoMex;
import com.zalnomex.core.gfycatapi.ZalnomexAPI;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.prefetch.RunnableFactory;
import com.zalnomex.core.prefetch.TaskObserver;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;
import rx.Completable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The actions on an item, installed as GfyCore's settings (the reports) and cache manager (the
 * owner's actions). Each changes the feed cache at once, so that feeds drop or mark the item, and
 * calls the server after the given delay. The returned undo cancels a call still waiting and
 * puts the cache back.
 */
public class ItemActions implements RunnableFactory, TaskObserver {

    /**
     * Rows inserted at these URIs are the blocked items and users that feed queries leave out.
     */
    private static final Uri BLOCKED_GFYCATS = Uri.parse("content://" + ZalnoMexContract.AUTHORITY + "/blocked_gfycats");
    private static final Uri BLOCKED_USERS = Uri.parse("content://" + ZalnoMexContract.AUTHORITY + "/blocked_users");

    private final ContentResolver resolver;
    private final ZalnoMexContentProvider provider;
    private final ZalnomexAPI api;
    // Cache changes and their undos run in order, off the main thread.
    private final Scheduler cacheThread = Schedulers.from(Executors.newSingleThreadExecutor());

    public ItemActions(Context context, ZalnomexAPI api) {
        this.resolver = context.getContentResolver();
        // The client is released right away; the provider object it returned is kept and called
        // directly for the item flags.
        ContentProviderClient client = resolver.acquireContentProviderClient(ZalnoMexContract.AUTHORITY);
        this.provider = (ZalnoMexContentProvider) client.getLocalContentProvider();
        client.release();
        this.api = api;
    }

    @Override
    public Runnable reportContent(Zalnomex zalnomex) {
        // A delay of 0 sends the report as soon as the item is blocked in the cache.
        return act(0, () -> block(BLOCKED_GFYCATS, "gfy_id", zalnomex.getGfyId()),
                api.reportContent(zalnomex.getGfyId()),
                () -> unblock(BLOCKED_GFYCATS, "gfy_id", zalnomex.getGfyId()));
    }

    @Override
    public Runnable reportUser(Zalnomex zalnomex, long taskDelay) {
        return act(taskDelay, () -> block(BLOCKED_USERS, "username", zalnomex.getUserName()),
                api.reportUser(zalnomex.getUserName()),
                () -> unblock(BLOCKED_USERS, "username", zalnomex.getUserName()));
    }

    @Override
    public Runnable makePrivate(Zalnomex zalnomex, long taskDelay) {
        // Undo sets published back to true, and unsubscribing cancels the request if it has not
        // been sent yet.
        return act(taskDelay, () -> provider.setPublished(zalnomex, false), publish(zalnomex, false),
                () -> provider.setPublished(zalnomex, true));
    }

    @Override
    public Runnable makePublic(Zalnomex zalnomex, long taskDelay) {
        return act(taskDelay, () -> provider.setPublished(zalnomex, true), publish(zalnomex, true),
                () -> provider.setPublished(zalnomex, false));
    }

    @Override
    public void delete(Zalnomex zalnomex) {
        // The Runnable that act returns is dropped here and undo is null, so this deletion has no
        // way to be reverted.
        act(0, () -> provider.setDeleted(zalnomex, true), api.deleteZalnomex(zalnomex.getGfyName()), null);
    }

    private Completable publish(Zalnomex zalnomex, boolean published) {
        // Retrofit delivers a non-2xx reply as a normal Response, not as an error.
        return api.updatePublishState(zalnomex.getGfyName(), UpdateZalnoMex.publishState(published))
                .doOnNext(response -> {
                    if (!response.isSuccessful()) {
                        // Throwing turns a failed reply into an error, so act passes it to
                        // NetworkErrors.reportError.
                        throw new HttpException(response);
                    }
                })
                .toCompletable();
    }

    private Runnable act(long delay, Action0 change, Completable serverCall, Action0 undo) {
        // The chain is subscribed right here, so the cache changes when act is called, not when
        // the Runnable runs. For example, reportUser with taskDelay 5000 blocks the user now and
        // posts the report 5 s later, unless the undo runs first.
        Subscription call = Completable.fromAction(change).subscribeOn(cacheThread)
                .andThen(Completable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io()))
                .andThen(serverCall)
                .subscribe(() -> {
                }, NetworkErrors::reportError);
        return () -> {
            // Unsubscribing stops a pending timer or an in-flight call. If the server call has
            // already finished, the cache is still reverted but the server keeps the change.
            call.unsubscribe();
            // The undo runs on the same single thread as the change, so it comes after the change
            // even when called right away.
            Completable.fromAction(undo).subscribeOn(cacheThread).subscribe(() -> {
            }, ErrorReporter::report);
        };
    }

    private void block(Uri blocked, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        resolver.insert(blocked, values);
    }

    private void unblock(Uri blocked, String column, String value) {
        // Removes exactly the row that block inserted, matched on the same column and value.
        resolver.delete(blocked, column + " = ?", new String[]{value});
    }
}
