/*
 * Runs the video-capture screen: the record button's tap, hold and release gestures start and stop
 * recording through a CameraController, and the controller reports back through the CameraListener
 * callbacks implemented here. While a clip records, a RecordTimer counts down in step with the
 * recording limit and feeds the button's progress ring. A finished clip or a video picked from the
 * gallery is handed to the creation delegate as a Uri. Missing permissions are requested in
 * onCreate, and the controller only resumes once they are all held. On each orientation change the
 * activity either re-lays out its panels or, when it cannot rotate, spins the icons in place.
 */
package com.zalnomex.creation.camera;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.analytics.Analytics;
import com.zalnomex.creation.ResourceIds;
import com.zalnomex.creation.base.AutoFitTextureView;
import com.zalnomex.common.ToggleImageButton;
import com.zalnomex.base.ModuleHostActivity;
import com.zalnomex.creation.camera.controller.CameraController;
import com.zalnomex.creation.camera.views.RecordListener;
import com.zalnomex.creation.camera.views.RecordView;
import com.zalnomex.creation.camera.views.ReversibleLinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends ModuleHostActivity implements CameraController.CameraListener
{
    /**
     * Passed to requestPermissions and also checked in onActivityResult. The value 100 is the same
     * number given to startCreation, so a result reported back under that code is handled by the
     * REQUEST_PERMISSION branch of onActivityResult.
     */
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Request code for the gallery picker started in onLibraryClick and handled in
     * onActivityResult.
     */
    private static final int REQUEST_GALLERY = 200;

    private RecordView recordView;
    private ToggleImageButton flashButton;
    private ToggleImageButton rotateButton;
    private ImageButton backButton;
    private ImageView libraryButton;
    private ReversibleLinearLayout buttonsPanel;

    private CameraController cameraController;
    private RecordTimer timer;
    /**
     * Last known screen orientation in degrees. The value -1 means none has been recorded, and
     * onOrientationChanged skips icon rotation while it holds that value.
     */
    private int orientation = -1;
    /**
     * Running total of icon rotation in degrees. It is never wrapped, so each change animates by
     * the short delta only: going from 0 to 90 adds -90, and going back adds +90.
     */
    private int rotation = 0;
    private boolean recording = false;
    /**
     * Starts true and is cleared in onCreate if any required permission is missing. onResume
     * checks it before resuming the camera, so if permissions are granted later the camera starts
     * on the next onResume.
     */
    private boolean permissionsGranted = true;

    /**
     * The "isRotatable" extra holds the value of Permissions.canRotate() at the moment the intent
     * is built.
     */
    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("isRotatable", Permissions.canRotate());
        return intent;
    }

    public static void start(Context context)
    {
        context.startActivity(createIntent(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_camera);

        buttonsPanel = (ReversibleLinearLayout) ViewUtils.findView(this, ResourceIds.Id.buttons_panel);
        recordView = (RecordView) ViewUtils.findView(this, ResourceIds.Id.button_capture);
        flashButton = (ToggleImageButton) ViewUtils.findView(this, ResourceIds.Id.btn_flash);
        backButton = (ImageButton) ViewUtils.findView(this, ResourceIds.Id.btn_back);
        rotateButton = (ToggleImageButton) ViewUtils.findView(this, ResourceIds.Id.btn_rotate);
        libraryButton = (ImageView) ViewUtils.findView(this, ResourceIds.Id.btn_library);

        // Read before the controller is created so the controller starts with the current
        // orientation.
        orientation = getScreenOrientation();

        cameraController = CameraController.create(this, (AutoFitTextureView) ViewUtils.findView(this, ResourceIds.Id.surface_view));
        cameraController.setOrientation(orientation);
        cameraController.setListener(this);

        // These calls need the views looked up above. They also null-check those views because
        // onOrientationChanged calls them again later.
        layoutButtonsPanel();
        layoutFlashButton();
        layoutBackButton();

        // A tap toggles recording with a 2000 ms limit, a hold records with a 15000 ms limit, and
        // release stops. The timer is assigned before startRecording because onRecordStart calls
        // timer.start() on it.
        recordView.setRecordListener(new RecordListener()
        {
            @Override
            public void onTap()
            {
                // Tap analytics are logged even when the controller is not ready, unlike onHold,
                // which logs only inside the readiness check.
                Analytics.getInstance().trackTapToRecord(cameraController.getCameraFacing(), cameraController.getFlashState());

                // When the controller is not ready, gestures are ignored.
                if (cameraController.isReady())
                {
                    if (cameraController.isRecording())
                    {
                        cameraController.stopRecording(false);
                        cancelTimer();
                    } else
                    {
                        prepareRecordingUi();
                        timer = new ShortRecordTimer();
                        cameraController.startRecording(2000);
                    }
                }
            }

            @Override
            public void onHold()
            {
                if (cameraController.isReady())
                {
                    Analytics.getInstance().trackHoldToRecord(cameraController.getCameraFacing(), cameraController.getFlashState());

                    prepareRecordingUi();
                    timer = new LongRecordTimer();
                    cameraController.startRecording(15000);
                }
            }

            @Override
            public void onRelease()
            {
                if (cameraController.isReady())
                {
                    cameraController.stopRecording(false);
                    cancelTimer();
                }
            }
        });

        flashButton.setOnClickListener(this::onFlashClick);
        backButton.setOnClickListener(this::onBackClick);
        rotateButton.setOnClickListener(this::onRotateClick);
        libraryButton.setOnClickListener(this::onLibraryClick);

        // Only the permissions not yet granted are requested. If all are already held, no request
        // is made and the flag stays true.
        List<String> permissions = new ArrayList<>();
        for (String permission : Permissions.REQUIRED_PERMISSIONS)
        {
            boolean isGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted)
            {
                permissionsGranted = false;
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty())
        {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION);
        }

        // The controller gets the startup result right away. onRequestPermissionsResult updates it
        // again once the user answers.
        cameraController.setPermissionsGranted(permissionsGranted);
    }


    final void onFlashClick(View view)
    {
        cameraController.toggleFlash();
    }

    final void onBackClick(View view)
    {
        onBackPressed();
    }

    private void onRotateClick(View view)
    {
        cameraController.switchCamera();
    }

    /**
     * Opens a picker limited to the video/mp4 type. The chosen item comes back in onActivityResult
     * under REQUEST_GALLERY.
     */
    private void onLibraryClick(View view)
    {
        Intent pickVideoIntent = new Intent(Intent.ACTION_PICK);
        pickVideoIntent.setType("video/mp4");
        startActivityForResult(pickVideoIntent, REQUEST_GALLERY);
        Analytics.getInstance().trackLibraryOpened();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Analytics.getInstance().trackCameraClosed();
    }

    @Override
    protected void onResume()
    {
        // System UI is hidden again on every resume.
        super.onResume();
        ViewUtils.hideSystemUi(this);
        if (permissionsGranted)
        {
            cameraController.resume();
        }
    }

    @Override
    protected void onPause()
    {
        // The camera is paused before the superclass call, and the timer is cancelled so the
        // progress ring stops moving while the screen is away.
        cameraController.pause();
        super.onPause();
        cancelTimer();
    }

    @Override
    protected void onOrientationChanged(int newOrientation)
    {
        Logger.debug("CameraActivity", "onOrientationChanged()");
        super.onOrientationChanged(newOrientation);

        // The controller is told about every change, whether or not the screen rotates.
        cameraController.onOrientationChanged(newOrientation, isRotatable());

        // A rotatable screen moves the panel and buttons to new edges. Otherwise the layout stays
        // put and only the icons turn.
        if (isRotatable())
        {
            layoutButtonsPanel();
            layoutFlashButton();
            layoutBackButton();
        }

        if (!isRotatable() && orientation != -1)
        {
            // Example: from 0 to 270, the delta is (0-270+540)%360-180 = 90, so the icons turn
            // +90.
            int angleDelta = angleDelta(orientation, newOrientation);

            rotation += angleDelta;
            rotateView(backButton, rotation);
            rotateView(flashButton, rotation);
            rotateView(libraryButton, rotation);
            rotateView(rotateButton, rotation);
            rotateView(recordView, rotation);
        }

        // Stored last so that the next change measures its delta from this orientation.
        orientation = newOrientation;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_PERMISSION:
            {
                // A RESULT_OK under this code marks the controller as leaving and closes the
                // screen. Any other result clears that mark.
                if (resultCode == RESULT_OK)
                {
                    cameraController.setLeavingScreen(true);
                    finish();
                } else
                {
                    cameraController.setLeavingScreen(false);
                }

                break;
            }
            case REQUEST_GALLERY:
            {
                // An OK result with no data counts as a failed pick. With data, the picked Uri
                // goes to the creation delegate and the controller is marked as leaving.
                if (resultCode == RESULT_OK)
                {
                    if (data == null)
                    {
                        Analytics.getInstance().trackVideoPickFailed();
                    } else
                    {
                        cameraController.setLeavingScreen(true);
                        ApiProvider.getCreationDelegate().startCreation(this, 100, data.getData());
                        Analytics.getInstance().trackVideoPicked();
                    }
                } else
                {
                    Analytics.getInstance().trackVideoPickCancelled();
                }

                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_PERMISSION:
            {
                // Starts false for an empty result array and true otherwise. The loop below then
                // looks for denials.
                permissionsGranted = grantResults.length > 0;
                // Any denial clears the flag and closes the screen. An empty grantResults array
                // counts as a denial.
                for (int grantResult : grantResults)
                {
                    boolean isGranted = grantResult == PackageManager.PERMISSION_GRANTED;
                    if (!isGranted)
                    {
                        permissionsGranted = false;
                        break;
                    }
                }
                // The controller is updated before finish() so it never holds a stale flag.
                cameraController.setPermissionsGranted(permissionsGranted);
                if (!permissionsGranted)
                {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Safe to call before any recording, because timer stays null until the first tap or hold.
     */
    private void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
    }

    /**
     * Fades the flash, library and rotate buttons out. The back button and record button stay
     * visible. The panel background fades from its colour to transparent, with ArgbEvaluator
     * blending each channel along the way.
     */
    private void hideControls()
    {
        flashButton.animate().alpha(0.0f).start();
        libraryButton.animate().alpha(0.0f).start();
        rotateButton.animate().alpha(0.0f).start();

        int fromColor = getResources().getColor(ResourceIds.Color.bg_camera_panel);
        int toColor = getResources().getColor(android.R.color.transparent);
        ValueAnimator hideAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        hideAnimator.addUpdateListener(this::onHidePanelUpdate);
        hideAnimator.start();
    }

    private void onHidePanelUpdate(ValueAnimator animation)
    {
        // The cast is needed because ValueAnimator.ofObject with ArgbEvaluator produces Integer
        // colours.
        buttonsPanel.setBackgroundColor((Integer) animation.getAnimatedValue());
    }

    /**
     * Reverses hideControls: the three buttons fade back to full opacity and the panel goes from
     * transparent back to its colour.
     */
    private void showControls()
    {
        flashButton.animate().alpha(1.0f).start();
        libraryButton.animate().alpha(1.0f).start();
        rotateButton.animate().alpha(1.0f).start();

        int fromColor = getResources().getColor(ResourceIds.Color.bg_camera_panel);
        int toColor = getResources().getColor(android.R.color.transparent);
        ValueAnimator showAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), toColor, fromColor);
        showAnimator.addUpdateListener(this::onShowPanelUpdate);
        showAnimator.start();
    }

    private void onShowPanelUpdate(ValueAnimator animation)
    {
        buttonsPanel.setBackgroundColor((Integer) animation.getAnimatedValue());
    }

    /**
     * addRule(verb) sets a rule and addRule(verb, 0) clears it, so each case clears the rules the
     * other cases set. At 90 the button sits on the right edge with its right margin set to the
     * navigation bar width. At 180 it sits below the panel, at 270 left of the panel, and
     * otherwise top right.
     */
    private void layoutFlashButton()
    {
        if (flashButton != null && buttonsPanel != null)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(ResourceIds.Dimen.flashlight_margin);
            switch (getScreenOrientation())
            {
                case 90:
                    layoutParams.setMargins(margin, margin, ViewUtils.getNavigationBarWidth(this), margin);
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    break;
                case 180:
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.addRule(RelativeLayout.BELOW, buttonsPanel.getId());
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    break;
                case 270:
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, buttonsPanel.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    break;
                default:
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    break;
            }
        }
    }

    /**
     * Uses the same flashlight_margin spacing as the flash button. At 90 the button sits right of
     * the panel, at 180 below the panel on the left, and at 270 and by default on the left edge.
     */
    private void layoutBackButton()
    {
        if (backButton != null && buttonsPanel != null)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(ResourceIds.Dimen.flashlight_margin);
            switch (getScreenOrientation())
            {
                case 90:
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, buttonsPanel.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    break;
                case 180:
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.addRule(RelativeLayout.BELOW, buttonsPanel.getId());
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    break;
                case 270:
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    break;
                default:
                    layoutParams.setMargins(margin, margin, margin, margin);
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    break;
            }
        }
    }

    /**
     * (orientation + 90) % 180 == 0 holds only for 90 and 270. Example: 90 gives 180 % 180 = 0, so
     * the panel is vertical, panelSize wide and full height. 0 gives 90, so it is horizontal, full
     * width and panelSize tall.
     */
    private void layoutButtonsPanel()
    {
        if (buttonsPanel != null)
        {
            buttonsPanel.setOrientation((getScreenOrientation() + 90) % 180 == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

            // At 180 and 270 the child order is flipped, and at other orientations it is restored,
            // so calling this again on each change is idempotent.
            if (getScreenOrientation() == 270 || getScreenOrientation() == 180)
            {
                buttonsPanel.reverse();
            } else
            {
                buttonsPanel.restore();
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonsPanel.getLayoutParams();
            // At 90 the panel sits on the left edge, at 180 on the top, at 270 on the right with a
            // right margin of the navigation bar width, and by default on the bottom with a bottom
            // margin of the navigation bar height.
            switch (getScreenOrientation())
            {
                case 90:
                    layoutParams.setMargins(0, 0, 0, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    break;
                case 180:
                    layoutParams.setMargins(0, 0, 0, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    break;
                case 270:
                    layoutParams.setMargins(0, 0, ViewUtils.getNavigationBarWidth(this), 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    break;
                default:
                    layoutParams.setMargins(0, 0, 0, ViewUtils.getNavigationBarHeight(this));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    break;
            }

            int panelSize = getResources().getDimensionPixelSize(ResourceIds.Dimen.camera_toolbar_size);
            layoutParams.width = (getScreenOrientation() + 90) % 180 == 0 ? panelSize : RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = (getScreenOrientation() + 90) % 180 == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : panelSize;
        }
    }

    /**
     * Animates to an absolute angle over 300 ms. The caller passes the cumulative rotation field,
     * so consecutive turns continue from where the last one ended.
     */
    private void rotateView(View view, int rotation)
    {
        if (view != null)
        {
            view.animate().rotation(rotation).setDuration(300);
        }
    }

    /**
     * Resets the progress ring, starts the countdown set by the gesture handler, and hides the
     * side controls for the length of the clip.
     */
    @Override
    public void onRecordStart()
    {
        recordView.setProgress(0.0f);
        timer.start();
        recordView.stopRecording();
        hideControls();
    }

    /**
     * A FileNotFoundException only shows a short toast. Any other error shows a different toast
     * and is also sent to ErrorReporter.
     */
    @Override
    public void onRecordError(Throwable e)
    {
        if (e instanceof FileNotFoundException)
        {
            Toast.makeText(this, ResourceIds.StringIds.camera_cant_record_video, Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(this, ResourceIds.StringIds.camera_error_occurred_while_record_video, Toast.LENGTH_SHORT).show();
            ErrorReporter.report(e);
        }

        cancelRecordingUi();
    }

    /**
     * The shared cleanup for finished, cancelled and aborted recordings. It stops the countdown,
     * resets the button and its progress, and shows the controls again.
     */
    public void resetRecording()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        recordView.startRecording();
        recordView.setProgress(0.0f);
        showControls();

        cancelRecordingUi();
    }

    /**
     * Calling resetRecording first cancels the timer but leaves its elapsed value, which the
     * analytics call reads afterwards. For example, 7500 ms elapsed is reported as 7.5 seconds.
     */
    @Override
    public void onRecordFinished(String filePath)
    {
        resetRecording();
        // The recorded file path is wrapped in a file Uri for the creation delegate.
        ApiProvider.getCreationDelegate().startCreation(this, 100, Uri.fromFile(new File(filePath)));
        Analytics.getInstance().trackVideoRecorded(cameraController.getCameraFacing(), cameraController.getFlashState(), (float) timer.getElapsed() / 1000);
    }

    @Override
    public void onRecordCancelled()
    {
        resetRecording();
    }

    @Override
    public void onRecordAborted()
    {
        resetRecording();
    }

    @Override
    public void setFlashChecked(boolean isChecked)
    {
        flashButton.setChecked(isChecked);
    }

    /**
     * The flash button is shown only when rotate is unchecked and the controller reports a flash.
     */
    @Override
    public void setRotateChecked(boolean isChecked)
    {
        rotateButton.setChecked(isChecked);
        flashButton.setVisibility(!isChecked && cameraController.hasFlash() ? View.VISIBLE : View.GONE);
    }

    // Signed shortest angle in degrees between two orientations, in [-180, 180).
    private int angleDelta(int angle1, int angle2)
    {
        // Adding 540 keeps the left side of % non-negative for inputs in 0..359, since Java's %
        // keeps the sign of its operand. Example: 0 and 180 give 360%360-180 = -180, and 90 and 0
        // give 630%360-180 = 90.
        return (angle1 - angle2 + 180 + 360) % 360 - 180;
    }

    /**
     * An inner class so it can reach recordView. It ticks every 16 ms and turns the remaining time
     * into a progress fraction and an elapsed duration.
     */
    abstract class RecordTimer extends CountDownTimer
    {
        /**
         * Kept so onTick can compute the fraction from the total length.
         */
        private long durationMs = 0;
        private long elapsedMs = 0;

        public RecordTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            this.durationMs = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Example: with durationMs 2000 and 1500 remaining, progress is 0.25 and elapsed is
            // 500.
            recordView.setProgress((float) (durationMs - millisUntilFinished) / durationMs);
            elapsedMs = durationMs - millisUntilFinished;
        }

        public long getElapsed()
        {
            return elapsedMs;
        }

        /**
         * Ticks may not land exactly on zero, so finishing forces full progress and the full
         * elapsed duration.
         */
        @Override
        public void onFinish()
        {
            recordView.setProgress(1.0f);
            elapsedMs = durationMs;
        }
    }

    /**
     * Its 2-second length matches the 2000 ms limit passed to startRecording on a tap.
     */
    class ShortRecordTimer extends RecordTimer
    {
        public ShortRecordTimer()
        {
            super(2_000, 16);
        }
    }

    /**
     * Its 15-second length matches the 15000 ms limit passed to startRecording on a hold.
     */
    class LongRecordTimer extends RecordTimer
    {
        public LongRecordTimer()
        {
            super(15_000, 16);
        }
    }

}
