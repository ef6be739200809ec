/*
 * Asks the user for screen capture consent and passes the resulting MediaProjection, or an error,
 * to an already running ScreenCaptureService. onCreate launches the system consent screen unless a
 * saved flag shows one is already pending, and binds to the service without creating it. The
 * projection or error is delivered by whichever of two callbacks arrives last. onActivityResult
 * delivers it when the service is already connected; otherwise onServiceConnected delivers it from
 * a field. The activity finishes once something has been handed over and unbinds in onDestroy.
 */
package com.zalnomex.screenrecording;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturePermissionRequestActivity extends Activity {
    /**
     * Failures reported to the service; each carries the string resource that showProjectionError
     * shows in a toast.
     */
    public enum ScreenCaptureError {
        DeviceError(R.string.screen_capture_setup_device_error),
        PermissionError(R.string.screen_capture_setup_permissions_error);

        @StringRes
        public final int messageRes;

        ScreenCaptureError(@StringRes int messageRes) {

            this.messageRes = messageRes;
        }
    }

    private boolean waitingForResult;
    /**
     * Held only until the service connects; unlike errorType it is not put in the saved state.
     */
    private MediaProjection projection;
    /**
     * A failure kept until a bound service can show it; saved across recreation as a Serializable
     * enum.
     */
    private ScreenCaptureError errorType;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("DrawingPermissionRequestActivity", "onServiceConnected()");
            ScreenCapturePermissionRequestActivity.this.service = ((ScreenCaptureService.LocalBinder) service).getService();
            // A service that already holds a projection needs nothing more, so the activity just
            // closes. With neither a projection nor an error yet, it stays open and waits for
            // onActivityResult.
            if (ScreenCapturePermissionRequestActivity.this.service.isCapturing()) {
                finish();
            } else if (projection != null) {
                ScreenCapturePermissionRequestActivity.this.service.initMediaProjection(projection);
                finish();
            } else if (errorType != null) {
                ScreenCapturePermissionRequestActivity.this.service.showProjectionError(errorType);
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("DrawingPermissionRequestActivity", "onServiceDisconnected()");
            // Cleared so onActivityResult and exitWithError keep their results in fields instead
            // of calling a service that is gone.
            service = null;
        }
    };

    public ScreenCaptureService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new View(this));
        waitingForResult = savedInstanceState != null && savedInstanceState.getBoolean("waitingResult", false);
        // Only the error survives recreation; a projection obtained before recreation is not
        // restored.
        errorType = savedInstanceState != null ? (ScreenCaptureError) savedInstanceState.getSerializable("screenCaptureSetupKey") : null;
        Logger.debug("DrawingPermissionRequestActivity", "onCreate(" + savedInstanceState + ") " + waitingForResult);

        if (!waitingForResult) {
            requestRecordingPermission();
        }
        // Flags of 0 omit BIND_AUTO_CREATE, so the connection arrives only while the service is
        // running; the assertion is given the boolean returned by bindService.
        ErrorReporter.assertTrue(bindService(new Intent(this, ScreenCaptureService.class), serviceConnection, 0), IllegalStateException::new);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("DrawingPermissionRequestActivity", "onActivityResult(" + requestCode + " " + resultCode + ")");
        if (requestCode == 1) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                // getMediaProjection gives null when the user declined, which is reported as a
                // PermissionError; a missing MediaProjectionManager is a DeviceError.
                projection = mediaProjectionManager.getMediaProjection(resultCode, data);
                if (projection != null) {
                    Logger.debug("projection received");
                    // If the service has not connected yet, the projection stays in the field and
                    // onServiceConnected delivers it.
                    if (service != null) {
                        service.initMediaProjection(projection);
                        finish();
                    }
                } else {
                    exitWithError(ScreenCaptureError.PermissionError);
                }
            } else {
                exitWithError(ScreenCaptureError.DeviceError);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestRecordingPermission() {
        Logger.debug("DrawingPermissionRequestActivity", "requestRecordingPermission");
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null) {
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            // Goes through the overridden three-argument startActivityForResult, which sets
            // waitingForResult before the consent screen opens.
            startActivityForResult(intent, 1);
        } else {
            exitWithError(ScreenCaptureError.DeviceError);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("DrawingPermissionRequestActivity", "onSaveInstanceState(" + outState + ")");
        outState.putBoolean("waitingResult", waitingForResult);
        outState.putSerializable("screenCaptureSetupKey", errorType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        Logger.debug("DrawingPermissionRequestActivity", "startActivityForResult(" + requestCode + ")");
        waitingForResult = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    private void exitWithError(ScreenCaptureError errorId) {
        Logger.debug("DrawingPermissionRequestActivity", "exitWithError(" + errorId + ")");
        errorType = errorId;
        // Without a bound service the error only waits in errorType; the activity stays open until
        // onServiceConnected shows it.
        if (service != null) {
            service.showProjectionError(errorId);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("DrawingPermissionRequestActivity", "onDestroy()");
        super.onDestroy();
        // Pairs with the bindService call in onCreate, which runs on every creation, including
        // after recreation.
        unbindService(serviceConnection);
    }
}
