/*
 * Callback through which a camera lock or unlock is requested, passed as a boolean.
 */
package com.zalnomex.creation.camera;

public interface OnCameraRequestLockListener {
    void onCameraLockRequested(boolean lock);
}
