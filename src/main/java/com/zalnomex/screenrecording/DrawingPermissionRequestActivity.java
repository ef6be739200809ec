/*
 * Makes sure the app may draw over other apps, then starts ScreenCaptureService and closes itself.
 * On create it checks the overlay permission. When the permission is missing, it opens the system
 * overlay settings screen for this package with request code 1. In onActivityResult it checks the
 * permission again, starting the service on success or showing a toast and finishing on refusal. A
 * waitingForResult flag is set whenever a result request is launched and is kept through
 * onSaveInstanceState, so a recreated activity does not open the settings screen a second time.
 */
package com.zalnomex.screenrecording;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.zalnomex.common.utils.DeviceQuirks;
import com.zalnomex.common.utils.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DrawingPermissionRequestActivity extends Activity {

    private boolean waitingForResult;
    private boolean overlayGranted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        // A fresh launch has no saved state and starts at false; a recreated instance reads the
        // flag back, so it waits for onActivityResult instead of asking again.
        waitingForResult = savedInstanceState != null && savedInstanceState.getBoolean("waitingResult", false);
        Logger.debug("DrawingPermissionRequestActivity", "onCreate(" + savedInstanceState + ") " + waitingForResult);

        overlayGranted = hasOverlayPermission();
        if (!waitingForResult) {
            if (!overlayGranted) {
                requestOverlayPermission();
            }
            // Tested again instead of using else. The request does not change overlayGranted,
            // since the answer only comes back through onActivityResult. When
            // isMarshmallowOrLater() is false the check passes without asking Settings, and the
            // service starts at once.
            if (overlayGranted) {
                startCaptureService();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasOverlayPermission() {
        return !DeviceQuirks.isMarshmallowOrLater() || Settings.canDrawOverlays(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())), 1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("DrawingPermissionRequestActivity", "onActivityResult(" + requestCode + " " + resultCode + ")");
        if (requestCode == 1) {
            // The result code from the settings screen is ignored; the permission itself is read
            // again, and the same version test as hasOverlayPermission lets older devices through.
            if (DeviceQuirks.isMarshmallowOrLater() && !Settings.canDrawOverlays(this)) {
                showPermissionError();
            } else {
                overlayGranted = true;
                startCaptureService();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startCaptureService() {
        startService(new Intent(this, ScreenCaptureService.class));
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("DrawingPermissionRequestActivity", "onSaveInstanceState(" + outState + ")");
        outState.putBoolean("waitingResult", waitingForResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        Logger.debug("DrawingPermissionRequestActivity", "startActivityForResult(" + requestCode + ")");
        // Activity's two-argument startActivityForResult goes through this overload, so the call
        // in requestOverlayPermission also sets the flag here.
        waitingForResult = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    private void showPermissionError() {
        Toast.makeText(this, R.string.drawing_permissions_no_premissions_error, Toast.LENGTH_SHORT).show();
        finish();
    }
}
