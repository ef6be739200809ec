/*
 * Receives the outcome of one login: success, error with its cause, or cancel.
 */
package com.zalnomex.auth;

public interface LoginCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onCancel();
}
