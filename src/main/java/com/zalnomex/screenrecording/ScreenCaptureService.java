/*
 * Runs a screen recording session from floating overlay windows. These are a chat head that starts
 * recordings, a stop button shown while recording, and a full-screen trash layer where dropping
 * the chat head cancels the session. Creating the service moves state to SESSION_STARTED and adds
 * the chat head. Tapping the chat head without a MediaProjection launches
 * ScreenCapturePermissionRequestActivity, which hands one back through initMediaProjection. When
 * the chat head's countdown finishes, the stop button replaces it and CircularRecorder starts.
 * Stopping writes the recording to a new media file on a background task and posts a notification
 * with a share action. Each state change goes through updateStatus, which also publishes it on a
 * static BehaviorSubject.
 */
package com.zalnomex.screenrecording;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.utils.DeviceQuirks;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MediaUtils;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.notifications.NotificationBuilder;
import com.zalnomex.frameextractor.FrameExtractor;
import com.zalnomex.screenrecording.controls.StartRecordVideoView;
import com.zalnomex.screenrecording.controls.StopRecordVideoView;
import com.zalnomex.screenrecording.overlay.LayoutCoordinator;
import com.zalnomex.screenrecording.overlay.TrashDropListener;
import com.zalnomex.screenrecording.overlay.TrashView;
import com.zalnomex.screenrecording.overlay.ViewParamsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ScreenCaptureService extends Service implements TrashDropListener<StartRecordVideoView> {
    /**
     * It's a service state
     */
    public enum ServiceState {
        /**
         * Service does nothing.
         */
        IDLE,
        /**
         * It showed chat head. Ready to capturing start
         */
        SESSION_STARTED,
        /**
         * Capturing in progress
         */
        CAPTURING_STARTED,
        /**
         * Capturing stopped. Waiting for finish save
         */
        SAVING
    }

    /**
     * Binder to bound service
     */
    public class LocalBinder extends Binder {
        /**
         * Get instance of service
         * @return instance of {@link ScreenCaptureService}
         */
        public ScreenCaptureService getService() {
            return ScreenCaptureService.this;
        }
    }

    /**
     * Set to null by cancelRecording; the save task's onPostExecute reads that null as a cancelled
     * session and leaves the chat head and state alone.
     */
    private CircularRecorder recorder;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private MediaProjection mediaProjection;
    private WindowManager windowManager;
    @Nullable
    private StartRecordVideoView chatHead;
    @Nullable
    private StopRecordVideoView stopView;

    @Nullable
    private LayoutCoordinator<StartRecordVideoView> layoutCoordinator;
    @Nullable
    private TrashView overlayContainer;

    /**
     * Mirror of the last value given to updateStatus; startRecording, stopAndSaveRecording, the
     * countdown listener and the projection callback branch on it.
     */
    private ServiceState state = ServiceState.IDLE;

    /**
     * Static, so observers see states from any service instance; a BehaviorSubject hands each new
     * subscriber the most recent state, starting from IDLE.
     */
    public static final BehaviorSubject<ServiceState> stateSubject = BehaviorSubject.create(ServiceState.IDLE);

    @Override
    public void onCreate() {
        Logger.debug("ScreenCaptureService", "onCreate()");
        // State becomes SESSION_STARTED before the chat head exists, since creating the service is
        // what opens a session.
        updateStatus(ServiceState.SESSION_STARTED);
        recorder = new CircularRecorder();
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        addChatHead(windowManager);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with a close extra ends the session and one with a stop extra saves the
        // recording; any other start intent leaves the service as it is.
        if (intent.hasExtra("close")) {
            cancelRecording();
        } else if (intent.hasExtra("stop")) {
            stopAndSaveRecording();
        }
        // START_NOT_STICKY: the system does not restart the service after killing its process.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("ScreenCaptureService", "onBind()");
        // A fresh binder per bind; its getService returns this instance, which is how the
        // permission activity reaches initMediaProjection and showProjectionError.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        Logger.debug("ScreenCaptureService", "onDestroy()");
        super.onDestroy();
        updateStatus(ServiceState.IDLE);
        MenuUtils.ifNotNull(mediaProjection, MediaProjection::stop);
        mediaProjection = null;
        // WindowManager.removeView throws IllegalArgumentException for a view that is not
        // attached, so each of the three removals is guarded and the error only logged.
        if (chatHead != null) {
            try {
                windowManager.removeView(chatHead);
            } catch (IllegalArgumentException e) {
                ErrorReporter.logException(e);
            }
        }
        if (stopView != null) {
            try {
                windowManager.removeView(stopView);
            } catch (IllegalArgumentException e) {
                ErrorReporter.logException(e);
            }
        }
        if (overlayContainer != null) {
            try {
                windowManager.removeView(overlayContainer);
            } catch (IllegalArgumentException e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Starts video capturing
     */
    public void startRecording() {
        Logger.log("ScreenCaptureService", "startRecording()");
        // A start during SAVING is ignored, so a new recording cannot begin while the previous one
        // is still being written.
        if (!ServiceState.SAVING.equals(state)) {
            updateStatus(ServiceState.CAPTURING_STARTED);
            updateStatus(state);
            ErrorReporter.assertNotNull(mediaProjection, NullPointerException::new);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            try {
                Runtime rt = Runtime.getRuntime();
                // Half of the heap headroom is offered to the recorder: with maxMemory 256 MB and
                // totalMemory 64 MB the budget is (256 - 64) / 2 = 96 MB.
                long maxUsedMemory = (rt.maxMemory() - rt.totalMemory()) / 2;
                recorder.start(mediaProjection, metrics, maxUsedMemory);
            } catch (CircularRecorder.RecorderException e) {
                Logger.log("ScreenCaptureService", "Unable to start recording", e);
                // A recorder that fails to start ends the whole session, not just this recording.
                cancelRecording();
            }
        }
    }

    private void cancelRecording() {
        Logger.log("ScreenCaptureService", "cancelRecording()");
        updateStatus(ServiceState.IDLE);
        // Both fields are nulled after stopping; the projection callback may call this method
        // again once the projection stops.
        MenuUtils.ifNotNull(recorder, CircularRecorder::stop);
        recorder = null;
        MenuUtils.ifNotNull(mediaProjection, MediaProjection::stop);
        mediaProjection = null;
        stopSelf();
    }

    /**
     * Stops video capturing and saves video file
     */
    public void stopAndSaveRecording() {
        Logger.log("ScreenCaptureService", "stopAndSaveRecording()");
        try {
            if (windowManager != null && chatHead != null) {
                windowManager.removeView(stopView);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Nulled so the next countdown's addStopView builds a new stop button.
        stopView = null;
        if (!ServiceState.SAVING.equals(state)) {
            updateStatus(ServiceState.SAVING);
            // The chat head comes back in progress mode while the file is written.
            showChatHead(windowManager);
            chatHead.showProgress();
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                handleRecordingError(e);
                // Returns before any file is made, since handleRecordingError has already stopped
                // the service.
                return;
            }
            File outputFile = null;
            try {
                // On failure outputFile stays null, the task receives a null path and
                // onPostExecute logs a FileNotFoundException.
                outputFile = MediaUtils.createMediaFile("Zalnomex_ScreenRecording_");
            } catch (MediaUtils.CanNotCreateMediaFile canNotCreateMediaFile) {
                ErrorReporter.logException(canNotCreateMediaFile);
            }
            // Captured in a final local so the background save keeps its recorder even if
            // cancelRecording nulls the field meanwhile.
            final CircularRecorder savingRecorder = recorder;
            new AsyncTask<String, Void, Pair<String, Bitmap>>() {

                @Override
                protected Pair<String, Bitmap> doInBackground(String... params) {
                    Logger.debug("ScreenCaptureService", "doInBackground(" + Arrays.toString(params) + ")");
                    // A missing, null or empty path, or a failed save, all yield null.
                    if (params.length != 0 && params[0] != null && !params[0].isEmpty()) {
                        String path = params[0];
                        if (savingRecorder.saveToFile(path)) {
                            Bitmap thumbnail = loadThumbnail(path);
                            return Pair.create(path, thumbnail);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Pair<String, Bitmap> pair) {
                    Logger.debug("ScreenCaptureService", "onPostExecute(" + pair + ")");

                    if (pair != null) {
                        // The id from PersistentCounter.nextValue() is also the PendingIntent
                        // request code, so this notification's PendingIntent is not matched to one
                        // made with a different id.
                        int notificationId = new PersistentCounter(getApplicationContext(), "screen_capture").nextValue();
                        NotificationBuilder
                                .getInstance()
                                .showNotification(ScreenCaptureService.this, "screen_capture", notificationId, "channel_video_ready", builder -> {
                                    builder.setContentTitle(getString(R.string.app_name));
                                    builder.setSmallIcon(R.drawable.ic_stat_artwork);
                                    // The thumbnail is used only when present and non-empty;
                                    // otherwise the small-icon drawable is decoded as the large
                                    // icon.
                                    if (pair.second != null && pair.second.getWidth() != 0 && pair.second.getHeight() != 0) {
                                        builder.setLargeIcon(pair.second);
                                    } else {
                                        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_artwork));
                                    }
                                    builder.setContentText(getString(R.string.notification_capturing_message));
                                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                                    if (DeviceQuirks.needsEmptyVibration()) {
                                        builder.setVibrate(new long[]{});
                                    }
                                    builder.setColor(getResources().getColor(R.color.colorAccent));
                                    Intent intent = ShareIntentRegistry
                                            .getProvider()
                                            .createIntent(getApplicationContext(), Uri.fromFile(new File(pair.first)), new ChannelSource("Screen capture"))
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // FLAG_ONE_SHOT lets the intent be sent once; the same
                                    // PendingIntent serves both the edit action and a tap on the
                                    // notification.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(ScreenCaptureService.this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
                                    builder.addAction(R.drawable.ic_edit, getString(R.string.notification_capturing_edit), pendingIntent);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setAutoCancel(true);
                                });
                        MediaUtils.scanMediaFile(ScreenCaptureService.this, pair.first);
                    } else {
                        ErrorReporter.logException(new FileNotFoundException("outputPath == null"));
                    }
                    // Runs whether or not the save succeeded. It returns the chat head and state
                    // to SESSION_STARTED so another recording can begin, unless the session was
                    // cancelled meanwhile.
                    if (recorder != null) {
                        chatHead.showIdle();
                        updateStatus(ServiceState.SESSION_STARTED);
                    }
                }
            }.execute(outputFile != null ? outputFile.getPath() : null);
        }
    }

    private void handleRecordingError(IllegalStateException e) {
        ErrorReporter.logException(e);
        // The service stops; onDestroy then moves state to IDLE, stops the projection and removes
        // the overlays.
        updateStatus(ServiceState.IDLE);
        stopSelf();
    }

    @Nullable
    private Bitmap loadThumbnail(String videoPath) {
        // Frame extraction and the bitmap copy may run only off the main thread, here on the
        // AsyncTask's worker thread.
        ErrorReporter.assertNotMainThread(IllegalStateException::new);
        Bitmap frame = FrameExtractor.getFrameBitmap(this, Uri.fromFile(new File(videoPath)));
        if (frame != null) {
            // The frame is copied into ARGB_8888 before use as the notification's large icon.
            return ImageSaver.copyWithConfig(frame, Bitmap.Config.ARGB_8888);
        } else {
            return null;
        }
    }

    /**
     * Must be called before {@link #startRecording()}.
     *
     * @param projection instance of MediaProjection got from activity
     *                   {@link com.zalnomex.screenrecording.ScreenCapturePermissionRequestActivity}
     */
    public void initMediaProjection(MediaProjection projection) {
        Logger.debug("ScreenCaptureService", "initMediaProjection(" + projection + ")");
        ErrorReporter.assertNotNull(projection, () -> new IllegalStateException("initMediaProjection() called twice."));
        mediaProjection = projection;
        // new Handler() binds to the calling thread's Looper, so onStop runs on that thread; the
        // permission activity calls this from its main-thread callbacks.
        mediaProjection.registerCallback(new ProjectionCallback(), new Handler());
        // The chat head switches to its recording display, the same as tapping it when a
        // projection is already present.
        chatHead.showRecording();
    }

    /**
     * Check if we have instance of MediaProjection
     *
     * @return <code>true</code> if has, <code>false</code> otherwise
     */
    public boolean isCapturing() {
        // True as soon as a projection is held, even before any recording starts; the permission
        // activity uses this to close without asking again.
        return mediaProjection != null;
    }

    private void updateStatus(ServiceState status) {
        Logger.debug("ScreenCaptureService", "updateStatus: " + status);
        this.state = status;
        // The field and the subject are set together, so state and the last published value agree.
        stateSubject.onNext(status);
    }

    private class ProjectionCallback extends MediaProjection.Callback {

        @Override
        public void onStop() {
            // While SAVING, the recorder is left alone so the background save can finish;
            // otherwise the session is cancelled. The state ends IDLE in both cases.
            if (!ServiceState.SAVING.equals(state)) {
                cancelRecording();
            }
            updateStatus(ServiceState.IDLE);
        }
    }

    private class ChatHeadListener implements StartRecordVideoView.RecordListener {

        @Override
        public void onRecordTapped() {
            if (mediaProjection == null) {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
                startActivity(new Intent(ScreenCaptureService.this, ScreenCapturePermissionRequestActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                chatHead.showRecording();
            }
        }

        @Override
        public void onCountdownFinished() {
            // Only acts in SESSION_STARTED, so a countdown that ends during a save or after a
            // cancel starts nothing.
            if (ServiceState.SESSION_STARTED.equals(state)) {
                hideChatHead();
                addStopView(windowManager);
                startRecording();
            }
        }
    }

    private void showChatHead(WindowManager windowManager) {
        // Adds a new chat head window only when the field is null; otherwise it makes the hidden
        // view visible again.
        if (chatHead == null) {
            addChatHead(windowManager);
        } else {
            chatHead.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static int overlayWindowType() {
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    private void addChatHead(WindowManager windowManager) {
        // Not focusable, so key input stays with the app underneath; FLAG_LAYOUT_NO_LIMITS lets
        // the window extend past the screen edges.
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        overlayWindowType(),
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);

        // START and TOP make params.x and params.y offsets from the top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;

        chatHead = new StartRecordVideoView(this);

        chatHead.setWindowManager(windowManager);
        chatHead.setViewParams(params);
        chatHead.setOnRecordListener(new ChatHeadListener());
        chatHead.setAnchor(1f, chatHead.getTopFraction());
        windowManager.addView(chatHead, params);
        // Builds the trash layer and layoutCoordinator, so it must run before
        // setLayoutCoordinator, which would otherwise receive null.
        addOverlayLayout(R.layout.chat_head_view_trash);
        chatHead.setLayoutCoordinator(layoutCoordinator);
    }

    private void hideChatHead() {
        // GONE keeps the window attached, so showChatHead can reveal it without adding it again.
        chatHead.setVisibility(View.GONE);
    }

    private void addStopView(WindowManager windowManager) {
        // Added only when absent, so a repeated countdown never stacks a second stop button.
        if (stopView == null) {
            stopView = new StopRecordVideoView(this);
            stopView.setOnClickListener(v -> {
                stopAndSaveRecording();
                Logger.debug("ScreenCaptureService", "StopRecView onClick");
            });

            WindowManager.LayoutParams topRightParams =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            overlayWindowType(),
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            PixelFormat.TRANSLUCENT);
            // END and TOP measure x from the right edge; y equal to the status bar height places
            // the button just below the status bar.
            topRightParams.gravity = Gravity.END | Gravity.TOP;
            topRightParams.x = 0;
            topRightParams.y = ViewUtils.getStatusBarHeight(getResources());
            windowManager.addView(stopView, topRightParams);
        }
    }

    /**
     * Get stream of {@link ServiceState} updates
     */
    public static Observable<ServiceState> getStateObservable() {
        return stateSubject;
    }

    private void setupLayoutCoordinator() {
        LayoutCoordinator.Builder<StartRecordVideoView> builder = new LayoutCoordinator.Builder<>(this);
        // Needs windowManager and overlayContainer already set; addOverlayLayout calls it only
        // after adding the trash view to the window.
        layoutCoordinator = builder
                .setWindowManager(windowManager)
                .setTrashView(overlayContainer)
                .build();
    }

    private void addOverlayLayout(@LayoutRes int layoutId) {
        // A layout id of 0 adds no trash layer and leaves layoutCoordinator null.
        if (layoutId != 0) {
            overlayContainer = new TrashView(this);
            overlayContainer.setWindowManager(windowManager);
            overlayContainer.setViewParams(createOverlayParams());
            // The full-screen trash layer is attached to the window but starts hidden.
            overlayContainer.setVisibility(View.GONE);

            LayoutInflater
                    .from(this)
                    .inflate(layoutId, overlayContainer, true);

            addViewToWindow(overlayContainer);
            setupLayoutCoordinator();
        }
    }

    private <T extends View & ViewParamsProvider> void addViewToWindow(@NonNull T view) {
        // The view supplies the LayoutParams given to it earlier through setViewParams.
        windowManager.addView(view, view.getViewParams());
    }

    private WindowManager.LayoutParams createOverlayParams() {
        // Fills the whole screen and is not focusable, so it never takes key input.
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        overlayWindowType(),
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT);
        params.x = 0;
        params.y = 0;
        return params;
    }

    @Override
    public void onDropped(StartRecordVideoView view) {
        // Only the service's own chat head may end the session; any other view is logged and
        // ignored.
        if (chatHead != view) {
            ErrorReporter.logException(new Exception("You trying to remove unknown view"));
        } else {
            cancelRecording();
        }
    }

    /**
     * Shows {@link ScreenCapturePermissionRequestActivity.ScreenCaptureError} to the user and stops the service
     *
     * @param error enum value
     */
    public void showProjectionError(ScreenCapturePermissionRequestActivity.ScreenCaptureError error) {
        Logger.debug("ScreenCaptureService", "failedToObtainMediaProjection(", error, ")");
        Toast.makeText(this, error.messageRes, Toast.LENGTH_SHORT).show();
        // Stopping runs onDestroy, which removes the overlays, once no client is still bound.
        stopSelf();
    }
}
