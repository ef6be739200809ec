/*
 * Camera screen fragment that wires a Recorder from CameraManagerFactory to a texture view, flash
 * and rotate buttons, and a record button. activate and deactivate may run before the view exists,
 * so the flag they set is applied to the recorder in onViewCreated and read again in onResume to
 * decide whether to start the preview. A tap or long press on the record button creates a
 * ProgressTimer and starts recording. The recorder then reports back through the inner
 * RecordingListener, which starts the timer and hides or restores the controls. On success it also
 * opens the creation flow for the recorded file.
 */
package com.zalnomex.creation.camera;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnomex.common.ProgressTimer;
import com.zalnomex.common.ToggleImageButton;
import com.zalnomex.common.lifecycle.FragmentContext;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.lifecycle.LifecycleFragment;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.CreationNavigationManager;
import com.zalnomex.creation.base.AspectRatioTextureView;
import com.zalnomex.creation.camera.manager.CameraManagerFactory;
import com.zalnomex.creation.camera.manager.Recorder;
import com.zalnomex.creation.camera.views.RecordButtonView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action0;

public class CameraFragment extends LifecycleFragment {
    private Recorder cameraController;
    private AspectRatioTextureView surfaceView;
    private ToggleImageButton rotateButton;
    private ToggleImageButton flashButton;
    private RecordButtonView recordButton;

    /**
     * Told true when the record button is pressed, and false when recording ends, fails to start
     * or is cancelled.
     */
    private ValueListener recordingListener;

    private RecordButtonView.RecordButtonListener gestureListener;
    private ProgressTimer progressTimer;
    /**
     * Run each time the recorder reports that the camera opened; it may be null.
     */
    private Action0 callback;

    private final float animationScale = 1.3f;
    /**
     * Kept separately from the recorder so that an activation requested before onViewCreated is
     * not lost.
     */
    private boolean cameraActive = false;

    public CameraFragment() {
        addComponent(new LoggingComponent(new FragmentContext(this), "CameraFragment"));
    }

    /**
     * Works before onViewCreated: only the flag is set, and the recorder picks it up once it is
     * created.
     */
    public void deactivate() {
        this.cameraActive = false;
        if (cameraController != null) {
            cameraController.setEnabled(false);
        }
    }

    /**
     * Same rule as deactivate; the preview itself starts in onResume, not here.
     */
    public void activate() {
        this.cameraActive = true;
        if (this.cameraController != null) {
            cameraController.setEnabled(true);
        }
    }

    public void setRecordingListener(ValueListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.debug("CameraFragment", "onCreateView()");
        final View root = inflater.inflate(AppResources.Layouts.fragment_camera, container, false);
        return root;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Logger.debug("CameraFragment", "onViewCreated()");

        surfaceView = ViewUtils.findView(view, AppResources.Ids.surface_view);
        // Returning true consumes every touch on the preview surface.
        surfaceView.setOnTouchListener((v, event) -> true);

        cameraController = CameraManagerFactory.create((LifecycleActivity) getActivity(), surfaceView, isFrontCameraForced());
        // Recorder events arrive in RecordingListener; onDestroyView sets this callback back to
        // null.
        cameraController.setCallback(new RecordingListener());
        // camera control
        cameraController.setEnabled(cameraActive);
        cameraController.setOrientationHint(CameraUtils.getInverseDisplayRotation(getActivity()));
        final View root = view;
        flashButton = (ToggleImageButton) root.findViewById(AppResources.Ids.btn_flash);
        flashButton.setOnClickListener(v -> cameraController.toggleFlash());

        rotateButton = (ToggleImageButton) root.findViewById(AppResources.Ids.btn_rotate);
        rotateButton.setOnClickListener(v -> cameraController.switchCamera());

        recordButton = (RecordButtonView) view.findViewById(AppResources.Ids.button_capture);
        gestureListener = new RecordButtonView.RecordButtonListener() {

            @Override
            public void onPress() {
                // Fires before any recording starts; the matching false comes from
                // resetRecordingState or from a start error.
                if (recordingListener != null) {
                    recordingListener.onChanged(true);
                }
            }

            @Override
            public void onTapRecordingStart() {
                {
                    Logger.debug("CameraFragment", "onSingleTapRecordingStarted() isRecording = ", cameraController.isRecording());
                    // Prevents a second start. The timer must exist before startRecording, because
                    // onVideoRecordingStarted calls progressTimer.start() without a null check.
                    if (cameraController.canRecord() && !cameraController.isRecording()) {
                        // A tap gets the shorter 2000L limit. The timer feeds progress values to
                        // the record button and stops recording when it runs out.
                        CameraFragment.this.progressTimer = new ProgressTimer(
                                2000L,
                                (final Float val) -> CameraFragment.this.recordButton.setProgress(val),
                                () -> CameraFragment.this.cameraController.stopRecording(false));
                        cameraController.startRecording();
                    }
                }
            }

            @Override
            public void onLongPressRecordingStart() {
                {
                    Logger.debug("CameraFragment", "onLongPressedRecordingStarted() isRecording = ", cameraController.isRecording());
                    if (cameraController.canRecord() && !cameraController.isRecording()) {
                        // A long press differs from a tap only in the longer 15000L limit.
                        CameraFragment.this.progressTimer = new ProgressTimer(
                                15000L,
                                (final Float val) -> CameraFragment.this.recordButton.setProgress(val),
                                () -> CameraFragment.this.cameraController.stopRecording(false));
                        cameraController.startRecording();
                    }
                }
            }

            @Override
            public void onRecordingStop() {
                Logger.debug("CameraFragment", "onStopRecordingRequest() isRecording = ", cameraController.isRecording());
                // Acts only while recording; the timer is cancelled here and again in
                // resetRecordingState once the recorder reports the outcome.
                if (cameraController.canRecord() && cameraController.isRecording()) {
                    cameraController.stopRecording(false);
                    cancelProgressTimer();
                }
            }
        };
        recordButton.addListener(gestureListener);

        applyFlashMargin();
        applyRotateMargin();
        applyRecordMargin();
    }

    @Override
    public void onStart() {
        Logger.debug("CameraFragment", "onStart()");
        super.onStart();
        // Returns the record button to its initial state whenever the fragment starts.
        recordButton.reset();
    }

    @Override
    public void onStop() {
        Logger.debug("CameraFragment", "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the recorder's callbacks so it no longer calls into views that are gone.
        cameraController.setCallback(null);
    }

    @Override
    public void onDestroy() {
        Logger.debug("CameraFragment", "onDestroy()");
        // Paired with addListener in onViewCreated.
        recordButton.removeListener(gestureListener);
        super.onDestroy();
    }

    private boolean isFrontCameraForced() {
        // Each step is null-checked, so a missing activity, intent or extras bundle gives false,
        // as does an absent extra.
        return getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && //
                getActivity().getIntent().getExtras().getBoolean("EXTRA_FORCE_OPEN_FRONT_CAMERA", false);
    }

    private void applyFlashMargin() {
        if (flashButton != null) {
            RelativeLayout.LayoutParams flashParams = (RelativeLayout.LayoutParams) flashButton.getLayoutParams();
            // A top margin equal to the status bar height keeps the button below the status bar.
            flashParams.setMargins(0, ViewUtils.getStatusBarHeight(getActivity().getResources()), 0, 0);
        }
    }

    private void applyRotateMargin() {
        if (rotateButton != null) {
            RelativeLayout.LayoutParams rotateParams = (RelativeLayout.LayoutParams) rotateButton.getLayoutParams();
            rotateParams.setMargins(0, ViewUtils.getStatusBarHeight(getActivity().getResources()), 0, 0);
            // Checked means the rear camera is in use; onCameraSwitchToFront keeps the same
            // convention.
            rotateButton.setChecked(!cameraController.isFrontCamera());
        }
    }

    private void applyRecordMargin() {
        if (recordButton != null) {
            RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
            // The bottom margin is the layout dimension plus the navigation bar height, e.g. 48 px
            // + 126 px = 174 px.
            int marginBottom = getResources().getDimensionPixelSize(AppResources.DimenResources.camera_record_margin_bottom) +
                    ViewUtils.getNavigationBarHeight(getActivity());
            recordParams.setMargins(0, 0, 0, marginBottom);
        }
    }

    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        Logger.debug("CameraFragment", "onResume()");
        super.onResume();
        // The preview starts only when the fragment is activated, while onPause stops it
        // unconditionally.
        if (cameraActive) {
            cameraController.startPreview();
            Logger.debug("CameraFragment", "onResume() after");
        }
    }

    @Override
    public void onPause() {
        Logger.debug("CameraFragment", "onPause()");
        cameraController.stopPreview();
        super.onPause();
    }

    public boolean isRecordButtonHidden() {
        return recordButton.isHidden();
    }

    public void setRecordButtonVisible(boolean visible) {
        if (visible) {
            recordButton.show();
        } else {
            recordButton.hide();
        }
    }

    public void setPermissionsDelegate(RecordButtonView.PermissionsDelegate permissionsDelegate) {
        if (recordButton != null) {
            recordButton.setPermissionsDelegate(permissionsDelegate);
        }
    }

    public List<View> getControlViews() {
        // The order is record, flash, rotate; entries are null if this is called before
        // onViewCreated.
        return Arrays.asList(recordButton, flashButton, rotateButton);
    }

    public boolean isRecording() {
        // Returns false before the recorder has been created.
        return cameraController != null && cameraController.isRecording();
    }

    private void hideCameraControls() {
        Logger.debug("CameraFragment", "hideCameraControls() " + flashButton.getVisibility());
        // GONE during recording, so the buttons also drop out of the layout.
        flashButton.setVisibility(View.GONE);
        rotateButton.setVisibility(View.GONE);
    }

    private void showCameraControls() {
        Logger.debug("CameraFragment", "showCameraControls() " + flashButton.getVisibility());
        // The flash button is made INVISIBLE, not GONE, on the front camera so its space is kept.
        flashButton.setVisibility(cameraController.isFrontCamera() ? View.INVISIBLE : View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
    }

    public void setCallback(Action0 callback) {
        this.callback = callback;
    }

    private class RecordingListener implements Recorder.RecorderListener {

        @Override
        public void onCameraOpened() {
            // Runs the callback only when one has been set.
            MenuUtils.ifNotNull(CameraFragment.this.callback, Action0::call);
        }

        @Override
        public void onVideoRecordingStarted() {
            Logger.debug("CameraFragment", "onVideoRecordingStarted()");
            // Uses the progressTimer created by the tap or long-press handler just before
            // startRecording.
            progressTimer.start();
            hideCameraControls();
        }

        @Override
        public void onVideoRecordingStartError(final Throwable t) {
            Logger.debug("CameraFragment", "onVideoRecordingStartError(", t, ")");
            // A FileNotFoundException gets its own message and is not sent to ErrorReporter; any
            // other error is both shown and reported. isAdded prevents showing a toast after the
            // fragment has detached.
            if (t instanceof FileNotFoundException) {
                if (isAdded()) {
                    Toast.makeText(getContext(), AppResources.Strings.camera_cant_record_video, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isAdded()) {
                    Toast.makeText(getContext(), AppResources.Strings.camera_error_occurred_while_record_video,
                            Toast.LENGTH_SHORT).show();
                }
                ErrorReporter.report(t);
            }
            // Ends the pressed state signalled earlier by onPress.
            if (recordingListener != null) {
                recordingListener.onChanged(false);
            }
        }

        @Override
        public void onVideoRecordingSuccess(final File file) {
            Logger.debug("CameraFragment", "onVideoRecordingSuccess(", file, ")");
            // Restores the controls before handing the clip to the creation flow.
            resetRecordingState();
            // Example names are "front-camera-halfscreen-portrait" and
            // "rear-camera-halfscreen-landscape". The prefix follows isFrontCamera().
            String flowName = CameraFragment.this.cameraController.isFrontCamera() ? "front-" : "rear-";
            flowName += "camera-halfscreen";
            flowName += ViewUtils.isPortrait(CameraFragment.this.getActivity()) ? "-portrait" : "-landscape";

            // Passes the recorded file as a file Uri, with a ChannelSource built from the name
            // above, to the creation navigation.
            CreationNavigationManager.getNavigation().startCreation(CameraFragment.this.getActivity(), Uri.fromFile(file), new ChannelSource(flowName), false);
        }

        @Override
        public void onVideoRecordingCancel() {
            Logger.debug("CameraFragment", "onVideoRecordingCancel()");
            resetRecordingState();
        }

        @Override
        public void onVideoRecordingError() {
            Logger.debug("CameraFragment", "onVideoRecordingError()");
            resetRecordingState();
        }

        @Override
        public void onCameraFlashLightOn(boolean turnOn) {
            ViewUtils.animateToggleScale(flashButton, turnOn, animationScale);
        }

        /**
         * Shared cleanup for success, cancel and error: cancels the timer, sends false to the
         * listener, resets the record button and brings back the flash and rotate controls.
         */
        private void resetRecordingState() {
            if (progressTimer != null) {
                progressTimer.cancel();
            }

            if (recordingListener != null) {
                recordingListener.onChanged(false);
            }

            recordButton.reset();
            showCameraControls();
        }

        @Override
        public void onCameraSwitchToFront(boolean isFront) {
            // The rotate toggle shows checked for the rear camera, and the flash button stays
            // visible only when the new camera has a flash.
            ViewUtils.animateToggle(rotateButton, !isFront);
            ViewUtils.setVisibleAnimated(flashButton, CameraFragment.this.cameraController.hasFlash(), true);
        }
    }
}
