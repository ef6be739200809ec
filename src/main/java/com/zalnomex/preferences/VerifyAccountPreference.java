/*
 * On each click, runs a caller-supplied action, records an analytics event and asks authentication
 * to send a verification email. The request runs on the io scheduler, and the result comes back on
 * the main thread, where a toast reports success or failure.
 */
package com.zalnomex.preferences;

import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalnomex.R;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.analytics.Analytics;
import com.zalnomex.core.authentication.AuthResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyAccountPreference extends Preference {

    /**
     * Every constructor sets a no-op, and setClickAction takes only non-null values, so onClick
     * can always run it.
     */
    private Runnable clickAction;

    public VerifyAccountPreference(final Context context) {
        super(context);
        clickAction = VerifyAccountPreference::doNothing;
    }

    public VerifyAccountPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        clickAction = VerifyAccountPreference::doNothing;
    }

    public VerifyAccountPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickAction = VerifyAccountPreference::doNothing;
    }

    static void doNothing() {}

    public void setClickAction(@NonNull final Runnable clickAction) {
        this.clickAction = clickAction;
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        @Nullable final View view = super.onCreateView(parent);
        // Keeps the superclass's default row view and only changes its background to the card
        // colour.
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cardBackground));
        return view;
    }

    @Override
    protected void onClick() {
        // The caller's action runs first and does not wait for the email request or depend on its
        // outcome.
        clickAction.run();
        Analytics.get().trackVerifyAccountClicked();

        // Each click starts a separate request; nothing stops repeated clicks from sending several
        // emails.
        GfyCore.getAuthentication().sendVerificationEmail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResult);
    }

    private void showResult(@NonNull final AuthResult authResult) {
        // hasError alone picks the message; no error details are shown.
        final String message = authResult.hasError()
                ? getContext().getString(R.string.settings_verification_email_error_toast)
                : getContext().getString(R.string.settings_verification_email_was_sent_toast);

        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
