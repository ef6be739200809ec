/*
 * Chooses the Camera2-based manager, which also receives the face detection flag, when
 * DeviceQuirks reports Camera2 support, and otherwise the legacy Camera manager, which takes no
 * such flag.
 */
package com.zalnomex.creation.camera.manager;

import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.utils.DeviceQuirks;
import com.zalnomex.creation.base.AspectRatioTextureView;

public class CameraManagerFactory {
    private static boolean isCamera2Supported() {
        return DeviceQuirks.isCamera2Supported();
    }

    public static Recorder create(LifecycleActivity context, AspectRatioTextureView textureView, boolean faceDetectionEnabled) {
        return isCamera2Supported() ?
                new CameraV21Manager(context, textureView, faceDetectionEnabled) :
                new CameraV16Manager(context, textureView);
    }
}
