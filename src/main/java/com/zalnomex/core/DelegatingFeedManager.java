/*
 * FeedManager that can be handed out before the real manager exists. Every call is deferred
 * through an AsyncSubject until setManager supplies the delegate, then forwarded to it. Because
 * AsyncSubject emits only on completion, nothing reaches subscribers until setManager runs, and
 * late subscribers still receive the stored manager.
 */
package com.zalnomex.core;

import android.content.Context;

import com.zalnomex.core.downloading.FeedManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.downloading.FeedState;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.gfycatapi.pojo.ZalnomexCategoriesList;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.subjects.AsyncSubject;

public class DelegatingFeedManager implements FeedManager {

    private AsyncSubject<FeedManager> managerSubject = AsyncSubject.create();

    public void setManager(FeedManager manager) {
        // Only the first call installs a manager; later calls are ignored once the subject has
        // completed.
        if (!managerSubject.hasCompleted()) {
            managerSubject.onNext(manager);
            managerSubject.onCompleted();
        }
    }

    public Single<FeedManager> getManager() {
        return managerSubject.toSingle();
    }

    @Override
    public Observable<ZalnomexCategoriesList> getCategories() {
        return managerSubject.flatMap(FeedManager::getCategories);
    }

    @Override
    public Observable<FeedPage> observe(Context context, FeedIdentifier identifier) {
        return managerSubject.flatMap(feedManager -> feedManager.observe(context, identifier));
    }

    @Override
    public Completable updateFeed(FeedIdentifier identifier) {
        // map yields an Observable of the delegate's Completable, and merge subscribes to it once
        // the manager arrives.
        return Completable.merge(managerSubject.map(feedManager -> feedManager.updateFeed(identifier)));
    }

    @Override
    public Completable updateState(FeedState state) {
        return Completable.merge(managerSubject.map(feedManager -> feedManager.updateState(state)));
    }

    @Override
    public Single<Zalnomex> fetchZalnomex(String gfyname) {
        return managerSubject.toSingle().flatMap(feedManager -> feedManager.fetchZalnomex(gfyname));
    }
}
