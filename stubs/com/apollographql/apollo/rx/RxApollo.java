// Stand-in for Apollo's RxApollo (com.apollographql.apollo:apollo-rx-support 0.5.0, not served):
// an ApolloCall as an RxJava 1 Observable.
package com.apollographql.apollo.rx;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import rx.Emitter;
import rx.Observable;

public final class RxApollo {

    private RxApollo() {
    }

    /**
     * Each subscription enqueues a clone of the call: every response is emitted, the call's
     * COMPLETED status ends the stream, a failure is its error; unsubscribing cancels the call.
     */
    public static <T> Observable<Response<T>> from(ApolloCall<T> call) {
        return Observable.create(emitter -> {
            ApolloCall<T> clone = call.clone();
            emitter.setCancellation(clone::cancel);
            clone.enqueue(new ApolloCall.Callback<T>() {
                @Override
                public void onResponse(Response<T> response) {
                    emitter.onNext(response);
                }

                @Override
                public void onFailure(ApolloException e) {
                    emitter.onError(e);
                }

                @Override
                public void onStatusEvent(ApolloCall.StatusEvent event) {
                    if (event == ApolloCall.StatusEvent.COMPLETED) {
                        emitter.onCompleted();
                    }
                }
            });
        }, Emitter.BackpressureMode.BUFFER);
    }
}
