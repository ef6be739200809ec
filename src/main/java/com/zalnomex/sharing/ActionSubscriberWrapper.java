package com.zalnomex.sharing;

/**
 * Forwards its a() call unchanged to the wrapped subscriber's a().
 */
final class ActionSubscriberWrapper implements rx.b.a_2 {

    private final rx.b_2 subscriber;

    private ActionSubscriberWrapper(rx.b_2 subscriber) {
        this.subscriber = subscriber;
    }

    static rx.b.a_2 create(rx.b_2 subscriber) {
        return new ActionSubscriberWrapper(subscriber);
    }

    @Override
    public void a() {
        subscriber.a();
    }
}
