/*
 * Keeps the most recent ProgressModel from an Rx Observable in a fragment and passes each new
 * model once to a ProgressCallback taken from p(). observe replaces any live subscription and
 * routes models into onModelChanged, which stores the model, clears delivered and calls
 * notifyCallback; while no callback is bound the model waits until bindCallback runs from the
 * Context override of a or from E. F drops the callback, G unsubscribes, and obtain reuses the
 * instance found under FRAGMENT_TAG. fromSingle and fromCompletable build model streams whose
 * failures ErrorToProgressMapper turns into ErrorMessage models.
 */
package com.zalnomex.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * V is the value type of completed models and E the error type of failed ones, as fromSingle and
 * fromCompletable fill them.
 */
public class ProgressHolderFragment<V, E> extends Fragment {

    private static final String logTag = ProgressHolderFragment.class.getSimpleName();

    public final static String FRAGMENT_TAG = ProgressHolderFragment.class.getSimpleName();

    private ProgressModel progressModel;

    private Subscription subscription;

    private ProgressCallback callback;

    /**
     * True once the current progressModel has reached a callback; onModelChanged clears it so
     * every new model goes out exactly once.
     */
    private boolean delivered;

    /**
     * Returns the fragment that fragmentManager.a(FRAGMENT_TAG) yields, or on null a new instance
     * passed with the same tag to fragmentManager.a().a(...).c(), so calls with one manager share
     * its state.
     */
    public static <V, E> ProgressHolderFragment<V, E> obtain(@NonNull FragmentManager fragmentManager) {
        ProgressHolderFragment progressHolderFragment = (ProgressHolderFragment) fragmentManager
                .a(FRAGMENT_TAG);
        if (progressHolderFragment == null) {
            progressHolderFragment = new ProgressHolderFragment();
            fragmentManager.a().a(progressHolderFragment, FRAGMENT_TAG).c();
        }
        return progressHolderFragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        e(true);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        bindCallback();
    }

    private void bindCallback() {
        // Binds only while no callback is held; after a bind, notifyCallback hands over any model
        // that arrived while unbound. A failed cast is reported through ErrorReporter.fail and
        // callback stays null, so the next call tries again.
        if (callback == null) {
            try {
                callback = (ProgressCallback) p();
                notifyCallback();
            } catch (ClassCastException exception) {
                ErrorReporter.fail(
                        new IllegalStateException(
                                " context = " + p().toString()
                                        + "should be instance of ProgressCallback."
                                , exception));
            }
        }
    }

    private void unbindCallback() {
        callback = null;
    }

    private void notifyCallback() {
        // All three checks must pass: a bound callback, a stored model, and that model not yet
        // delivered.
        if (callback != null && progressModel != null && !delivered) {
            callback.onProgressChanged(progressModel);
            delivered = true;
        }
    }

    @Override
    public void E() {
        super.E();
        bindCallback();
    }

    @Override
    public void F() {
        super.F();
        unbindCallback();
    }

    private void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    public void observe(Observable<ProgressModel<V, E>> observable) {
        // An earlier subscription that is still active is cancelled so only the newest stream
        // feeds onModelChanged.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The two Throwable actions log the error and report it wrapped in LoggedException, and
        // the model action logs each model; both final lambdas only set subscription to null, so
        // the last model stays in progressModel.
        subscription = observable
                .a((Action1<Throwable>) e -> Logger.debug(
                        logTag,
                        e,
                        "throwable = ",
                        e,
                        " message = ",
                        e.getMessage()))
                .a((Action1<Throwable>) e -> ErrorReporter.fail(new LoggedException(e)))
                .b((Action1<ProgressModel<V, E>>) m -> Logger.debug(logTag, "model = ", m))
                .b(rx.d.a.c())
                .a(rx.a.b.a.a())
                .a(this::onModelChanged, e -> subscription = null, () -> subscription = null);
    }

    private void onModelChanged(ProgressModel progressModel) {
        // Clearing delivered first lets notifyCallback pass this model on even when the previous
        // one was already delivered.
        delivered = false;
        this.progressModel = progressModel;
        notifyCallback();
    }

    @Override
    public void G() {
        super.G();
        unsubscribe();
    }

    /**
     * Combines ProgressModel.inProgress(), the Single's value mapped by ProgressModel::completed,
     * and ErrorToProgressMapper, which turns a Throwable into a failed model carrying an
     * ErrorMessage.
     */
    public static Observable<ProgressModel<String, ErrorMessage>> fromSingle(Single<String> single) {
        return Observable.a(ProgressModel.inProgress())
                .d(single.b()
                        .d(ProgressModel::completed))
                .e(new ErrorToProgressMapper());
    }

    public static Observable<ProgressModel<Void, ErrorMessage>> fromCompletable(Completable completable) {
        // The Func0 gives completable.a a String so the stream fits fromSingle; toVoidModel never
        // reads that String and completes with null.
        return fromSingle(completable.a(new Func0<String>() {
            @Override
            public String call() {
                return emptyString();
            }

            public String emptyString() {
                return "";
            }
        }))
                .d(new Func1<ProgressModel<String, ErrorMessage>, ProgressModel<Void, ErrorMessage>>() {
                    @Override
                    public ProgressModel<Void, ErrorMessage> call(ProgressModel<String, ErrorMessage> stringProgressModel) {
                        return toVoidModel(stringProgressModel);
                    }

                    public ProgressModel<Void, ErrorMessage> toVoidModel(ProgressModel<String, ErrorMessage> model) {
                        ProgressModel<Void, ErrorMessage> voidModel;
                        // Each state keeps its kind under the Void type, and an error keeps its
                        // ErrorMessage; a model in none of the three states is reported and still
                        // turned into a completed one.
                        if (model.isInProgress()) {
                            voidModel = ProgressModel.inProgress();
                        } else if (model.isError()) {
                            voidModel = ProgressModel.failed(model.getError());
                        } else if (model.isCompleted()) {
                            voidModel = ProgressModel.completed(null);
                        } else {
                            ErrorReporter.fail(new IllegalStateException("Unsuported progress model = " + model));
                            voidModel = ProgressModel.completed(null);
                        }
                        return voidModel;
                    }
                });
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * The object p() returns must implement this, or bindCallback reports an IllegalStateException
     * wrapping the ClassCastException.
     */
    public interface ProgressCallback<V, E> {
        void onProgressChanged(ProgressModel<V, E> progressModel);
    }

    /**
     * Facebook create-user and sign-in exceptions become ErrorMessage values with fixed codes and
     * the exception's message, and ErrorMessageException supplies its own ErrorMessage.
     */
    private static class ErrorToProgressMapper implements Func1<Throwable, Observable<ProgressModel<String, ErrorMessage>>> {

        public Observable<ProgressModel<String, ErrorMessage>> toErrorModel(Throwable error) {
            Observable<ProgressModel<String, ErrorMessage>> errorModel;
            if (error instanceof FacebookAuth.FacebookCreateUserException) {
                errorModel = Observable.a(ProgressModel.failed(
                        new ErrorMessage("FacebookCreateUser", error.getMessage())));
            } else if (error instanceof FacebookAuth.FacebookSignInException) {
                errorModel = Observable.a(ProgressModel.failed(
                        new ErrorMessage("FacebookSignInError", error.getMessage())));
            } else if (error instanceof ErrorMessageException) {
                errorModel = Observable.a(ProgressModel.failed(((ErrorMessageException) error).getErrorMessage()));
            } else {
                // Only this fallback logs and reports; the user sees InternalApplicationError with
                // a generic retry text rather than the exception's message.
                Logger.error(
                        ProgressHolderFragment.getLogTag(),
                        error,
                        "Unhandled exception happens");
                ErrorReporter.fail(new IllegalStateException("Unhandled exception happens", error));
                errorModel = Observable.a(ProgressModel.failed(
                        new ErrorMessage(
                                "InternalApplicationError",
                                "Please try again later.")));
            }
            return errorModel;
        }

        @Override
        public Observable<ProgressModel<String, ErrorMessage>> call(Throwable throwable) {
            return toErrorModel(throwable);
        }
    }
}
