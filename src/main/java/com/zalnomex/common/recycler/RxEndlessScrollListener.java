/*
 * Turns RecyclerView scroll events into an RxJava stream. Every scroll, and every settle into the
 * idle state, pushes the RecyclerView into an Observable. The subclass reshapes that stream in
 * transform (for example by throttling it), and what comes out is delivered to onEmit on the
 * Android main thread. The public emit lets callers push a check without any scrolling.
 */
package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class RxEndlessScrollListener extends RecyclerView.OnScrollListener {

    private final ScrollEmitter subscriber = new ScrollEmitter();

    public RxEndlessScrollListener() {
        // On subscription, Observable.create hands the subscriber to ScrollEmitter.call, which
        // stores it as the target of every later emit.
        final Observable<RecyclerView> emitter = Observable.create(subscriber);
        transform(emitter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<RecyclerView>) this::onEmit);
    }

    protected abstract Observable<RecyclerView> transform(Observable<RecyclerView> emitter);

    protected abstract void onEmit(RecyclerView recyclerView);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            subscriber.emit(recyclerView);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        subscriber.emit(recyclerView);
    }

    public void emit(RecyclerView recyclerView) {
        this.subscriber.emit(recyclerView);
    }

    private class ScrollEmitter implements Observable.OnSubscribe {
        private Subscriber<? super RecyclerView> observer;

        @Override
        @SuppressWarnings("unchecked")
        public void call(Object o) {
            setObserver((Subscriber<? super RecyclerView>) o);
        }

        public void setObserver(Subscriber<? super RecyclerView> observer) {
            this.observer = observer;
        }


        public void emit(RecyclerView recyclerView) {
            // Once the subscriber has unsubscribed, emitted views are dropped instead of being
            // passed on.
            if (!observer.isUnsubscribed()) {
                observer.onNext(recyclerView);
            }
        }
    }
}
