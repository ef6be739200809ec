/*
 * Callback interface with one start and one stop notification.
 */
package com.zalnomex.callback;

public interface RenderCallback {
    void onStart();

    void onStop();
}
