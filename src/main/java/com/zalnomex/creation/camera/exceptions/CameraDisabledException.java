/*
 * Checked exception with no message or cause and no state beyond Exception.
 */
package com.zalnomex.creation.camera.exceptions;

public class CameraDisabledException extends Exception {
    public CameraDisabledException() {
    }
}
