/*
 * Serves as an RxJava Action1 that shows a sign-in progress dialog when it receives true. It shows
 * the dialog at most once over its lifetime, and passes onDismiss to the dialog as its action.
 */
package com.zalnomex.profile;

import android.support.v7.app.AppCompatActivity;

import com.zalnomex.R;
import com.zalnomex.common.dialogs.ProgressDialogs;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.analytics.AnalyticsTracker;

import rx.functions.Action0;
import rx.functions.Action1;

class SignInProgressCallback implements Action1 {
    private final AppCompatActivity activity;
    private final Action0 onDismiss;
    private boolean dialogShown = false;

    @Override
    public void call(Object o) {
        // The raw Action1 receives Object, so anything other than a Boolean fails the cast.
        showProgressDialog((Boolean) o);
    }

    SignInProgressCallback(AppCompatActivity activity, Action0 onDismiss) {
        this.activity = activity;
        this.onDismiss = onDismiss;
    }

    public void showProgressDialog(final Boolean isSigningIn) {
        // Once dialogShown is set, later true values never show it again, even after it has been
        // dismissed.
        if (isSigningIn && !ProgressDialogs.isShowing(activity) && !dialogShown) {
            ProgressDialogs.show(
                    activity,
                    activity.getString(R.string.general_progress_dialog_title),
                    activity.getString(R.string.sign_in_progress_dialog_wait_gif_completed),
                    ActionCallbackAdapter.wrap(onDismiss)
            );
            Analytics.get(AnalyticsTracker.class).trackCreationDialogShown();
            dialogShown = true;
        }
    }
}
