/*
 * Checks DrawingPermissionRequestActivity's overlay-permission flow. Without the permission it
 * opens the system overlay settings, and once the permission is granted, a result makes it start
 * ScreenCaptureService and finish.
 */
package com.zalnomex.screenrecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DrawingPermissionRequestActivityTest {

    @Test
    public void withoutOverlayPermissionItAsksSettingsThenStartsTheCaptureServiceOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        DrawingPermissionRequestActivity activity =
                Robolectric.buildActivity(DrawingPermissionRequestActivity.class).setup().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Result code 0 is RESULT_CANCELED and the intent is null, yet the service starts, so here
        // the granted permission, not the result, decides the outcome.
        activity.onActivityResult(1, 0, null);

        assertEquals(ScreenCaptureService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
