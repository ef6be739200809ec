/*
 * Sets a view's elevation from a dp value scaled by screen density, so 4 dp at density 2.0 becomes
 * 8 px; does nothing below Lollipop.
 */
package com.zalnomex.core;

import android.annotation.SuppressLint;
import android.view.View;

import com.zalnomex.common.utils.DeviceQuirks;

public class ElevationHelper {

    @SuppressLint("NewApi")
    public static void applyElevation(View view, int elevationDP) {
        if (DeviceQuirks.isLollipopOrHigher()) {
            view.setElevation(elevationDP * view.getResources().getDisplayMetrics().density);
        }
    }
}
