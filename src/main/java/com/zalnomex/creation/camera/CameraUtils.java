/*
 * Static helpers for the camera screens. They turn the display rotation into degrees, combine it
 * with CameraInfo to get a preview display orientation, and map a device orientation to a recorder
 * orientation hint through two lookup tables. They also open the camera through CameraHolder after
 * an optional device policy check, pick a recording size by a fitness score, and show a fatal
 * error dialog. None of the methods keep state beyond the constant tables.
 */
package com.zalnomex.creation.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.camera.exceptions.CameraDisabledException;
import com.zalnomex.creation.camera.exceptions.CameraHardwareException;

import java.util.Arrays;

public class CameraUtils {

    /**
     * Indexed by a rotation code from 0 to 3, as computed in getOrientationHintByOrientation.
     * Example: orientation 90 with a 90-degree sensor gives code 3 and hint 180, and orientation 0
     * gives code 0 and hint 90.
     */
    private static final int[] hintsForSensor90 = new int[4];
    private static final int[] hintsForSensor270 = new int[4];

    static {
        hintsForSensor90[0] = 90;
        hintsForSensor90[1] = 0;
        hintsForSensor90[2] = 270;
        hintsForSensor90[3] = 180;

        hintsForSensor270[0] = 270;
        hintsForSensor270[1] = 180;
        hintsForSensor270[2] = 90;
        hintsForSensor270[3] = 0;
    }

    public static String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Return the default display rotation in degrees with an inverted sign
     *
     * @return one of 0, 90, 180, 270
     */
    public static int getInverseDisplayRotation(Activity activity) {
        // Example mapping: ROTATION_90 gives 270 and ROTATION_270 gives 90, so the result equals
        // (360 - rotation) % 360. An unrecognised value leaves 0.
        int rotation = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 270;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 90;
                break;
        }
        return rotation;
    }

    public static void showErrorDialog(Activity activity, int msgErrorId) {
        // The dialog cannot be cancelled, and its only button finishes the activity, so showing it
        // ends the screen.
        DialogInterface.OnClickListener buttonListener = (dialog, which) -> activity.finish();

        TypedValue tv = new TypedValue();
        // Resolves the theme's alert icon attribute to a resource id, which setIcon uses below.
        activity.getTheme().resolveAttribute(android.R.attr.alertDialogIcon, tv, true);

        new AlertDialog.Builder(activity).
                setCancelable(false)
                .setTitle(AppResources.Strings.general_error_dialog_title)
                .setMessage(msgErrorId)
                .setNeutralButton(android.R.string.ok, buttonListener)
                .setIcon(tv.resourceId)
                .show();
    }


    /**
     * @param displayOrientation is a rotation degrees of activity
     * @param cameraId           Video camera sensor id
     */
    public static int getDisplayOrientation(int displayOrientation, int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            // If getCameraInfo throws, the CameraInfo keeps its default fields: facing 0, the
            // back-camera constant, and orientation 0. The method then takes the back-camera
            // branch.
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (RuntimeException exception) {
            // camera info keeps its default values
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor orientation 270 and display orientation 90 give (270 + 90) %
            // 360 = 0. This adds the two angles, while the front branch of
            // getCameraDisplayOrientation subtracts their sum from 360.
            return (cameraInfo.orientation + displayOrientation) % 360;
        } else {
            return getCameraDisplayOrientation(displayOrientation, cameraId);
        }
    }

    /**
     * @param displayRotation rotation degrees of the display
     * @param code            id of the camera
     */
    public static int getCameraDisplayOrientation(int displayRotation, int code) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(code, cameraInfo);
        } catch (RuntimeException exception) {
            // same handling as same method on upper
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: orientation 270 and display rotation 0 give (360 - 270) % 360 = 90.
            // The outer modulo turns a raw 360 into 0.
            return (360 - (cameraInfo.orientation + displayRotation) % 360) % 360;
        } else {
            // Back example: orientation 90 and display rotation 270 give (90 - 270 + 360) % 360 =
            // 180. Adding 360 keeps the value non-negative before the modulo.
            return (cameraInfo.orientation - displayRotation + 360) % 360;
        }
    }

    /**
     * Return the default display rotation in degrees
     *
     * @return one of 0, 90, 180, 270
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = 0;

        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }
        return rotation;
    }

    private static void checkCameraNotDisabled(Activity activity) throws CameraDisabledException {
        // The check runs only when the BuildFlags switch is set. A null admin asks whether any
        // device admin has disabled the camera.
        if (BuildFlags.checkCameraPolicy) {
            DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (dpm.getCameraDisabled(null)) {
                throw new CameraDisabledException();
            }
        }
    }

    public static CameraManager.CameraProxy openCamera(Activity activity, int code)
            throws CameraHardwareException, CameraDisabledException {
        checkCameraNotDisabled(activity);

        try {
            return CameraHolder.getInstance().open(code);
        } catch (CameraHardwareException e) {
            // On eng builds the checked exception is wrapped in a RuntimeException, so the failure
            // is not handled as a normal hardware error. On other builds it is rethrown unchanged
            // for the caller to handle.
            if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException("openCamera failed", e);
            } else {
                throw e;
            }
        }
    }

    public static int getOrientationHintByOrientation(int orientation, int sensorOrientation) {
        // Turns the orientation into an index from 0 to 3. Example: 90 gives (360 - 90) % 360 =
        // 270, then 270 / 90 = 3. The orientation must lie from 0 to 360 for the index to stay in
        // range, and values between multiples of 90 are truncated down.
        int rotation = (360 - orientation) % 360;
        int rotationCode = rotation / 90;
        int hint = getOrientationHintByRotation(rotationCode, sensorOrientation);
        Logger.d("CameraUtils", "getOrientationHintByOrientation(", orientation,
                ", ", sensorOrientation, ") hint = " + hint);
        return hint;
    }


    public static int getOrientationHintByRotation(int rotationCode, int sensorOrientation) {
        Logger.d("CameraUtils", "getOrientationHintByRotation(", rotationCode, ", ", sensorOrientation, ")");
        int resultHint;
        switch (sensorOrientation) {
            case 90:
                resultHint = hintsForSensor90[rotationCode];
                break;
            case 270:
                resultHint = hintsForSensor270[rotationCode];
                break;
            default: {
                // Any sensor orientation other than 90 or 270 is reported, then handled with the
                // 90-degree table.
                ErrorReporter.reportException(() -> new IllegalArgumentException(
                        "rotation = " + rotationCode + " sensorOrientation = " + sensorOrientation));
                resultHint = hintsForSensor90[rotationCode];
            }
        }
        return resultHint;
    }

    public static CameraSize getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return new CameraSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static CameraSize chooseBestSize(CameraSize[] mediaRecorderSizes, CameraSize[] surfaceTextureSizes,
                                            CameraSize screenSize) {
        // Target area is 2,073,600 pixels, the pixel count of 1920x1080.
        final int targetSurfaceArea = 1920 * 1080;

        // Puts the long side first, so the target aspect ratio is at least 1 whichever way the
        // screen is held. Example: a 1080x2340 screen becomes 2340x1080, with a ratio of about
        // 2.167.
        CameraSize flippedScreenSize = new CameraSize(Math.max(screenSize.getWidth(), screenSize.getHeight()),
                Math.min(screenSize.getWidth(), screenSize.getHeight()));

        // A mismatch is only logged, and the choice below uses mediaRecorderSizes alone. That
        // array must be non-empty, since element 0 seeds the search.
        if (!Arrays.equals(mediaRecorderSizes, surfaceTextureSizes)) {
            ErrorReporter.logException(new IllegalStateException("mediaRecorderSizes != surfaceTextureSizes " +
                    "mediaRecorderSizes = " + Arrays.toString(mediaRecorderSizes) +
                    " surfaceTextureSizes = " + Arrays.toString(surfaceTextureSizes)));
        }

        float targetAspectRatio = (float) flippedScreenSize.getWidth() / (float) flippedScreenSize.getHeight();

        CameraSize bestOption = mediaRecorderSizes[0];
        float bestOptionFitness = getSizeFitness(mediaRecorderSizes[0], targetSurfaceArea, targetAspectRatio);

        // The lowest score wins. The strict comparison keeps the earliest size on ties, and
        // rescoring element 0 in the loop changes nothing.
        for (CameraSize option : mediaRecorderSizes) {
            float currentFitness = getSizeFitness(option, targetSurfaceArea, targetAspectRatio);
            if (currentFitness < bestOptionFitness) {
                bestOptionFitness = currentFitness;
                bestOption = option;
            }
        }
        Logger.d("CameraUtils", "bestOption = ", bestOption, " bestOptionFitness = ", bestOptionFitness);
        return bestOption;
    }

    public static float getSizeFitness(CameraSize cameraSize, long targetSurfaceArea, float targetAspectRatio) {
        long surfaceArea = cameraSize.getWidth() * cameraSize.getHeight();
        // Area term: the square root of the relative area difference, so it is 0 at exactly the
        // target area. Example: 1280x720 has an area of 921,600, which differs from the target by
        // 1,152,000; dividing gives 1.25, and the square root is about 1.118.
        double surfaceFitness = Math.sqrt((float) Math.abs(targetSurfaceArea - surfaceArea) / surfaceArea);
        // Aspect term: the absolute gap between this size's ratio and the target. Example with
        // target 2.167: 1920x1080 scores 0 + 0.389 = 0.389, while 1280x720 scores 1.118 + 0.389 =
        // 1.507, so 1920x1080 is chosen.
        float aspectRatioFitness = Math.abs(((float) cameraSize.getWidth()) / (float) cameraSize.getHeight()
                - targetAspectRatio);
        float sizeFitness = (float) (surfaceFitness + aspectRatioFitness);
        Logger.d("CameraUtils", "sizeFitness(", cameraSize, ") ", sizeFitness);
        return sizeFitness;
    }
}
