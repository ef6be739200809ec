/*
 * Checked exception whose only content is the throwable passed in as its cause.
 */
package com.zalnomex.creation.camera.exceptions;

public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable throwable) {
        super(throwable);
    }
}
