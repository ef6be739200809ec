package com.zalnomex.auth;

/**
 * Turns a login outcome into one of two actions and detaches itself from the delegate first. Both
 * cancel and error run failureAction, and the error itself is dropped.
 */
public class LoginCallbackAdapter implements LoginCallback {
    private final SocialDelegate delegate;
    private final rx.b.a_2 successAction;
    private final rx.b.a_2 failureAction;

    public LoginCallbackAdapter(SocialDelegate delegate, rx.b.a_2 successAction, rx.b.a_2 failureAction) {
        this.delegate = delegate;
        this.successAction = successAction;
        this.failureAction = failureAction;
    }

    @Override
    public void onSuccess() {
        // With a null delegate no action runs at all.
        if (delegate != null) {
            // Cleared before the action runs, so any later result from this delegate no longer
            // reaches this adapter.
            delegate.setCallback(null);
            successAction.a();
        }
    }

    @Override
    public void onCancel() {
        if (delegate != null) {
            delegate.setCallback(null);
            failureAction.a();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (delegate != null) {
            delegate.setCallback(null);
            failureAction.a();
        }
    }
}
