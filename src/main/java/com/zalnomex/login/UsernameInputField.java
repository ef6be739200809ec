/*
 * Username field that validates its own text as the user types. Local length and character rules
 * run first; when they pass, the authentication service is asked whether the name is acceptable.
 * That remote result passes through fromCompletable into statusSubject, whose subscriber sets the
 * field's error from each model or clears it. Each keystroke clears the error and cancels any
 * pending remote check, so only the result for the latest text is shown. Validation reruns when
 * the view is attached to a window with text, and the pending check stops when it is detached.
 */
package com.zalnomex.login;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.zalnomex.R;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;

import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class UsernameInputField extends AppCompatEditText {

    /**
     * Starts at INITIAL, so the first value the subscriber sees clears the error.
     */
    private BehaviorSubject<ProgressModel<Void, ErrorMessage>> statusSubject = BehaviorSubject.create(ProgressModel.initial());

    private Subscription validationSubscription;

    public UsernameInputField(final Context context) {

        super(context);

        setupValidation();
    }

    public UsernameInputField(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        setupValidation();
    }

    public UsernameInputField(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        setupValidation();
    }

    private void setupValidation() {

        addTextChangedListener(new UsernameTextWatcher());

        // Every model sets the error to its description when failed and clears it otherwise; this
        // subscription lasts as long as the view.
        statusSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressModel -> setError(progressModel.isError() ? progressModel.getError().getDescription() : null));
    }

    private void validateUsername(String input) {

        if(validationSubscription != null) {

            validationSubscription.unsubscribe();
        }

        // Rules are checked in this order. For example, "abc" is too short, 21 characters is too
        // long, and "bad name" fails because of the space; only text passing all three reaches the
        // server.
        if(UsernameValidator.isTooShort(input)) {

            setError(getResources().getString(R.string.sign_up_error_short_username));
        } else if(UsernameValidator.isTooLong(input)) {

            setError(getResources().getString(R.string.sign_up_error_long_username));
        } else if(!UsernameValidator.isValidUsername(input)) {

            setError(getResources().getString(R.string.sign_up_error_invalid_characters));
        } else {

            // Resetting to INITIAL clears any earlier server error before the new check starts.
            statusSubject.onNext(ProgressModel.<Void, ErrorMessage>initial());

	        // The 300 ms delay holds back the result, so a keystroke within that time cancels this
	        // check through the unsubscribe above.
	        Completable usernameObservable = GfyCore.getAuthentication().checkUsername(input).delay(300L, TimeUnit.MILLISECONDS);

            // Emits IN_PROGRESS, then COMPLETED or a failed model carrying the server's error, and
            // forwards each one to statusSubject.
            validationSubscription = ProgressFragment.fromCompletable(usernameObservable)
                                                     .subscribeOn(Schedulers.io())
                                                     .observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(SubjectForwarder.forwardTo(statusSubject));
        }
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Text restored before attaching is checked again; an empty field is left without an
        // error.
        if(!TextUtils.isEmpty(getText())) {

            final String username = getText().toString();

            validateUsername(username);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if(validationSubscription != null && !validationSubscription.isUnsubscribed()) {

            validationSubscription.unsubscribe();
        }
    }

    private class UsernameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            setError(null); //NOTE: remove the error immediately.

            final String username = s.toString();

            validateUsername(username);
        }

        @Override
        public void afterTextChanged(final Editable s) {}
    }
}
