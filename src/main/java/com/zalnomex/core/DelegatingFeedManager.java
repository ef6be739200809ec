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
import rx.i.d;

/**
 * Callers can hold this object before a real FeedManager exists; every call is forwarded through
 * managerSubject to the manager passed to setManager.
 */
public class DelegatingFeedManager implements FeedManager {

    private d<FeedManager> managerSubject = d.k();

    /**
     * Completing right after the first manager ends the stream, so under the Rx contract a later
     * manager is never delivered.
     */
    public void setManager(FeedManager manager) {
        if (!managerSubject.l()) {
            managerSubject.onNext(manager);
            managerSubject.onCompleted();
        }
    }

    /**
     * Exposed so GfyCore can offer the installed manager as a Single.
     */
    public Single<FeedManager> getManager() {
        return managerSubject.a();
    }

    @Override
    public Observable<ZalnomexCategoriesList> getCategories() {
        return managerSubject.c(FeedManager::getCategories);
    }

    @Override
    public Observable<FeedPage> observeFeed(Context context, FeedIdentifier identifier) {
        return managerSubject.c(feedManager -> feedManager.observeFeed(context, identifier));
    }

    @Override
    public Completable deleteFeed(FeedIdentifier identifier) {
        return Completable.b(managerSubject.d(feedManager -> feedManager.deleteFeed(identifier)));
    }

    @Override
    public Completable updateState(FeedState state) {
        return Completable.b(managerSubject.d(feedManager -> feedManager.updateState(state)));
    }

    @Override
    public Single<Zalnomex> fetchZalnomex(String gfyname) {
        // Goes through the same Single that getManager() returns.
        return managerSubject.a().a(feedManager -> feedManager.fetchZalnomex(gfyname));
    }
}
