/*
 * Runs an Rx stream of ProgressModel values inside a retained fragment that has no view, so a task
 * such as sign-up keeps running while its activity is recreated, and hands each model to the host
 * activity as a ProgressCallback. observe subscribes on the io scheduler and receives on the main
 * thread. onModelChanged stores the latest model, and deliverModel passes it on only while a
 * callback is attached, from onAttach or onResume until onPause. A model that arrives while paused
 * is kept and delivered once the callback is attached again. fromSingle and fromCompletable turn
 * Rx sources into in-progress, completed or failed models, and thrown errors become ErrorMessage
 * values.
 */
package com.zalnomex.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.authentication.ErrorMessageException;
import com.zalnomex.core.authentication.FacebookAuth;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProgressFragment<V, E> extends Fragment {

    private static final String logTag = ProgressFragment.class.getSimpleName();
    /**
     * Tag under which getOrCreate both adds and looks up the fragment, so one FragmentManager
     * holds at most one instance found this way.
     */
    public static final String fragmentTag = ProgressFragment.class.getSimpleName();

    /**
     * Stream currently followed; set to null when it errors or completes, replaced by the next
     * observe call, and unsubscribed in onDestroy.
     */
    private Subscription subscription;

    /**
     * The host activity while attached and resumed; null after onPause, so models that arrive then
     * are stored instead of delivered.
     */
    private ProgressCallback callback;
    /**
     * Latest model received, kept across reattaches so a resumed activity can still get it.
     */
    private ProgressModel lastModel;

    /**
     * False after each new model and true once it has been handed to a callback, so each model
     * reaches the activity at most once.
     */
    private boolean modelDelivered;

    public interface ProgressCallback<V, E> {

        void onProgress(ProgressModel<V, E> model);
    }

    public ProgressFragment() {
    }

    /**
     * The cast is unchecked, so callers that share a FragmentManager get the same instance
     * whatever V and E they ask for.
     */
    public static <V, E> ProgressFragment<V, E> getOrCreate(final FragmentManager aFragmentManager) {

        //NOTE: reuse the fragment registered under the tag, or add a new one

        ProgressFragment<V, E> fragment = (ProgressFragment<V, E>) aFragmentManager.findFragmentByTag(fragmentTag);

        if(fragment == null) {

            fragment = new ProgressFragment<>();
            // The fragment is added by tag only, with no container, so a recreated activity can
            // find it again instead of starting a second one.
            aFragmentManager.beginTransaction().add(fragment, fragmentTag).commit();
        }

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A retained instance keeps subscription, lastModel and modelDelivered across
        // configuration changes, so work in flight is neither cancelled nor repeated on rotation.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        //NOTE: eventually attach the callback

        attachCallback();
    }

    private void attachCallback() {

        if(callback == null) {

            try{

                // If the host does not implement ProgressCallback the cast throws, callback stays
                // null, and no model is ever delivered to it.
                callback = (ProgressCallback) getActivity();

                //NOTE: deliver the model upon reattach

                deliverModel();
            } catch(ClassCastException e) {

                //NOTE: here we do not fail, but simply report the error

                final String message = " context = " + getActivity().toString()
                        + "should be instance of ProgressCallback.";

                ErrorReporter.report(new IllegalStateException(message, e));
            }
        }
    }

    private void detachCallback() {

        callback = null;
    }

    private void deliverModel() {

        // All three conditions must hold. For example, a completed model that arrives while paused
        // is stored with modelDelivered false, and attachCallback then passes it on in onResume.
        if(callback != null && lastModel != null && !modelDelivered) {

            callback.onProgress(lastModel);

            modelDelivered = true;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        //NOTE: reattach the callback

        attachCallback();
    }

    @Override
    public void onPause() {

        super.onPause();

        //NOTE: detach the callback

        detachCallback();
    }

    private void unsubscribeModel() {

        if(subscription != null) {

            subscription.unsubscribe();
        }

        subscription = null;
    }

    public void observe(final Observable<ProgressModel<V, E>> observable) {

        // Only one stream is followed at a time: calling observe again drops the previous stream,
        // and its later models never reach onModelChanged.
        if(subscription != null && !subscription.isUnsubscribed()) {

            subscription.unsubscribe();
        }

        //NOTE: subscribe to the observable

        subscription = observable
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {

                        Logger.log(logTag, throwable, "throwable = ", throwable, " message = ", throwable.getMessage());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {

                        // Errors are both logged and reported. Streams built by fromSingle or
                        // fromCompletable turn thrown errors into failed models upstream, so these
                        // two handlers only see errors that were not mapped there.
                        ErrorReporter.report(new LoggedException(throwable));
                    }
                })
                .doOnNext(new Action1<ProgressModel<V, E>>() {
                    @Override
                    public void call(final ProgressModel<V, E> model) {

                        Logger.log(logTag, "model = ", model);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProgressModel<V, E>>() {
                    @Override
                    public void call(final ProgressModel<V, E> model) {
                        // observeOn puts this on the main thread, the same thread as the lifecycle
                        // calls that attach and detach the callback.
                        onModelChanged(model);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {

                        // Clearing the field on termination means neither observe nor
                        // unsubscribeModel later acts on a finished subscription, while lastModel
                        // is kept.
                        subscription = null;
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                        subscription = null;
                    }
                });
    }

    /**
     * Each new model overwrites the stored one. If IN_PROGRESS and then COMPLETED both arrive
     * while paused, only COMPLETED is delivered on resume.
     */
    private void onModelChanged(final ProgressModel aModel) {

        //NOTE: mark model as not delivered

        modelDelivered = false;

        //NOTE: store the last model

        lastModel = aModel;

        //NOTE: deliver the model here

        deliverModel();
    }

    @Override
    public void onDestroy() {

        // With a retained instance this runs only when the host is really finishing, not on
        // rotation, so that is when the stream is cancelled.
        super.onDestroy();

        //NOTE: unsubscribe from the model

        unsubscribeModel();
    }

    /**
     * Emits IN_PROGRESS first, then one COMPLETED carrying the single's value. Because
     * onErrorResumeNext wraps the whole concatenation, a failure gives IN_PROGRESS followed by a
     * single failed model instead of an error.
     */
    public static Observable<ProgressModel<String, ErrorMessage>> fromSingle(final Single<String> single) {

        Observable<ProgressModel<String, ErrorMessage>> observableModel = single
                .toObservable()
                .map(ProgressModel::completed);

        return Observable.just(ProgressModel
                .<String, ErrorMessage>inProgress())
                .concatWith(observableModel)
                .onErrorResumeNext(new ThrowableToProgressMapper());
    }

    public static Observable<ProgressModel<Void, ErrorMessage>> fromCompletable(final Completable completable) {

        // Completion is turned into a placeholder string so fromSingle can be reused; that value
        // is dropped by the map below.
        final Single<String> single = completable.toSingle(new Func0<String>() {
            @Override
            public String call() {
                return "";
            }
        });

        Observable<ProgressModel<String, ErrorMessage>> observableModel = ProgressFragment.fromSingle(single);

        // Rewraps each model with a Void type: the state and error carry over, and a completed
        // value becomes null.
        return observableModel.map(new Func1<ProgressModel<String, ErrorMessage>, ProgressModel<Void, ErrorMessage>>() {
            @Override
            public ProgressModel<Void, ErrorMessage> call(final ProgressModel<String, ErrorMessage> source) {

                ProgressModel<Void, ErrorMessage> result;

                if(source.isInProgress()) {

                    result = ProgressModel.inProgress();
                } else if(source.isError()) {

                    result = ProgressModel.failed(source.getError());
                } else if(source.isCompleted()) {

                    result = ProgressModel.completed(null);
                } else {

                    // INITIAL, which fromSingle never emits, ends up here and is reported, then
                    // treated as completed.
                    ErrorReporter.report(new IllegalStateException("Unsuported progress model = " + source));

                    result = ProgressModel.completed(null);
                }

                return result;
            }
        });
    }

    /**
     * Maps any throwable to one failed model. The two Facebook exceptions get fixed codes with the
     * exception message as the description, and ErrorMessageException supplies its own
     * ErrorMessage. Anything else is logged, reported and shown as a generic internal error.
     */
    private static class ThrowableToProgressMapper implements Func1<Throwable, Observable<ProgressModel<String, ErrorMessage>>> {

        @Override
        public Observable<ProgressModel<String, ErrorMessage>> call(final Throwable throwable) {

            Throwable exception = throwable;

            Observable<ProgressModel<String, ErrorMessage>> observable;

            if(exception instanceof FacebookAuth.FacebookCreateUserException) {

                final ErrorMessage errorMessage = new ErrorMessage("FacebookCreateUser", exception.getMessage());

                observable = Observable.just(ProgressModel.failed(errorMessage));
            } else if(exception instanceof FacebookAuth.FacebookSignInException) {

                final ErrorMessage errorMessage = new ErrorMessage("FacebookSignInError", exception.getMessage());

                observable = Observable.just(ProgressModel.failed(errorMessage));
            } else if(exception instanceof ErrorMessageException) {

                observable = Observable.just(ProgressModel.failed(((ErrorMessageException) exception).getErrorMessage()));
            } else {

                //NOTE: unhandled exception

                Logger.logError(logTag, exception, "Unhandled exception happens");
                ErrorReporter.report(new IllegalStateException("Unhandled exception happens", exception));

                observable = Observable.just(ProgressModel.failed(new ErrorMessage("InternalApplicationError", "Please try again later.")));
            }

            return observable;
        }
    }
}
