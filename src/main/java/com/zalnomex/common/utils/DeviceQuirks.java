package com.zalnomex.common.utils;

import android.os.Build;

/**
 * What the device's Android version can do, asked where the code takes another path for it.
 */
public class DeviceQuirks {

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isCamera2Supported() {
        return isLollipopOrHigher();
    }

    /**
     * MediaProjection came with Lollipop.
     */
    public static boolean isScreenCaptureSupported() {
        return isLollipopOrHigher();
    }

    /**
     * MediaFormat.KEY_ROTATION came with Marshmallow.
     */
    public static boolean hasFormatRotation() {
        return isMarshmallowOrLater();
    }

    /**
     * Before notification channels, a notification shows as heads-up only with a vibration set.
     */
    public static boolean needsEmptyVibration() {
        return isLollipopOrHigher() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * The app draws behind translucent status and navigation bars from Lollipop on.
     */
    public static boolean isTranslucentSystemBars() {
        return isLollipopOrHigher();
    }

    public static boolean shouldDrawBehindSystemBars() {
        return isTranslucentSystemBars();
    }

    /**
     * No device is known to need the navigation bar offset in the home transition.
     */
    public static boolean needsNavigationBarOffset() {
        return false;
    }
}
