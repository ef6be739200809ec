package com.zalnomex.creation.camera;

/**
 * Build-time switches of the camera code.
 */
final class BuildFlags {
    /**
     * Whether opening the camera first asks the device policy if an admin has disabled it.
     */
    static final boolean checkCameraPolicy = true;

    private BuildFlags() {
    }
}
