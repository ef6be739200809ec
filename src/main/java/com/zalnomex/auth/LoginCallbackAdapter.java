/*
 * Turns a one-shot login outcome into rx Action0 calls. Success runs successAction, while cancel
 * and error both run failureAction, and the error's throwable is dropped.
 */
package com.zalnomex.auth;

import rx.functions.Action0;

public class LoginCallbackAdapter implements LoginCallback {
    private final SocialDelegate delegate;
    private final Action0 successAction;
    private final Action0 failureAction;

    public LoginCallbackAdapter(SocialDelegate delegate, Action0 successAction, Action0 failureAction) {
        this.delegate = delegate;
        this.successAction = successAction;
        this.failureAction = failureAction;
    }

    @Override
    public void onSuccess() {
        // Detaches itself from the delegate before running the action, so later results are not
        // delivered here; with a null delegate neither action runs.
        if (delegate != null) {
            delegate.setCallback(null);
            successAction.call();
        }
    }

    @Override
    public void onCancel() {
        if (delegate != null) {
            delegate.setCallback(null);
            failureAction.call();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (delegate != null) {
            delegate.setCallback(null);
            failureAction.call();
        }
    }
}
