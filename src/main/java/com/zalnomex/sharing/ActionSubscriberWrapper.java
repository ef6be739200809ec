/*
 * Lets a CompletableSubscriber serve as a plain Action0 callback, as the login flow in
 * SharingUtils needs.
 */
package com.zalnomex.sharing;

/**
 * Forwards its call() unchanged to the wrapped subscriber's onCompleted().
 */
final class ActionSubscriberWrapper implements rx.functions.Action0 {

    private final rx.CompletableSubscriber subscriber;

    /**
     * Private, so instances come only from create.
     */
    private ActionSubscriberWrapper(rx.CompletableSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    static rx.functions.Action0 create(rx.CompletableSubscriber subscriber) {
        return new ActionSubscriberWrapper(subscriber);
    }

    @Override
    public void call() {
        subscriber.onCompleted();
    }
}
