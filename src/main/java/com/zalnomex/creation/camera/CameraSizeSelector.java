/*
 * Chooses a camera preview size for a target width and height. Among sizes whose ratio is within
 * 0.1 of the target ratio, it takes the one whose height is nearest the target. If none qualifies,
 * it takes the nearest height overall.
 */
package com.zalnomex.creation.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraSizeSelector {

    public static Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes, final int width, final int height) {
        final double aspectTolerance = 0.1;
        final double targetRatio = (double) width / height;
        // A null list gives null, and an empty list also ends with null after both loops.
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        final int targetHeight = height;

        // Try to find an size match aspect ratio and size
        for (final Camera.Size size : sizes) {
            final double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > aspectTolerance) {
                continue;
            }
            // The strict less-than keeps the first size on ties. Example: a 1280x720 target (ratio
            // 1.778) picks 1280x720 over 1920x1080 and skips 640x480 (ratio 1.333).
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (final Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
