/*
 * Callback with one method, onFinished, that signals completion.
 */
package com.zalnomex.framesequence.drawable;

public interface FinishListener {
    void onFinished();
}
