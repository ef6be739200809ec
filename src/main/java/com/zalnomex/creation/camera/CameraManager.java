/*
 * Runs every operation on an android.hardware.Camera on one HandlerThread: CameraProxy methods
 * post a message, and CameraHandler.handleMessage makes the matching Camera call on that thread.
 * Blocking proxy methods close the shared ConditionVariable before posting and then block on it,
 * and handleMessage opens it after its switch, so the caller resumes only once its message has
 * been handled. Results that cannot come back in the message pass through the reconnectException
 * and parameters fields, which the caller reads after block returns. A RuntimeException while
 * handling any message other than release releases the camera and clears the camera and proxy
 * references, so later messages meet a null camera.
 */
package com.zalnomex.creation.camera;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;

import java.io.IOException;

/**
 * Handles all operations with the Camera on one handler thread.
 * <p>
 * Each call is processed on our own thread, and a ConditionVariable is used to notify about completing processing.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    /**
     * Created eagerly when the class loads, so the handler thread is started before the first
     * getInstance call.
     */
    private static CameraManager instance = new CameraManager();

    /**
     * Inner, non-static class, so every method shares the enclosing manager's camera, handler and
     * condition rather than holding its own copies.
     */
    public class CameraProxy {
        private CameraProxy() {
            // A proxy is only built inside openCamera after a non-null Camera.open result.
            ErrorReporter.assertNotNull(camera, NullPointerException::new);
        }

        /**
         * Returns a reference to the camera
         */
        public Camera getCamera() {
            // Returns whatever the field holds at this moment, which is null after release or
            // after a failed message, and calls made on the returned object run on the caller's
            // thread, not the handler thread.
            return camera;
        }

        /**
         * Disconnects and releases the Camera object resources and BLOCKS current thread
         */
        public void release() {
            // Closing before posting matters: if an earlier message left the condition open, block
            // would return at once, before this release has run.
            condition.close();
            handler.sendEmptyMessage(CAMERA_HANDLER_MSG_RELEASE);
            condition.block();
        }

        /**
         * Reconnects to the camera service after another process used it and THEN BLOCKS current thread
         *
         * @throws IOException if reconnecting failed
         */
        public void reconnect() throws IOException {
            condition.close();
            handler.sendEmptyMessage(CAMERA_HANDLER_MSG_RECONNECT);
            condition.block();
            // The handler clears this field before each attempt and stores the IOException on
            // failure, so only the failure of this call is rethrown.
            if (reconnectException != null) {
                throw reconnectException;
            }
        }

        /**
         * BLOCKS current thread and Allows other processes to access the camera
         */
        public void unlock() {
            condition.close();
            handler.sendEmptyMessage(CAMERA_HANDLER_MSG_UNLOCK);
            condition.block();
        }

        /**
         * BLOCKS current thread and Re-locks the camera to prevent other processes from accessing it.
         */
        public void lock() {
            condition.close();
            handler.sendEmptyMessage(CAMERA_HANDLER_MSG_LOCK);
            condition.block();
        }

        /**
         * Sets the SurfaceTexture that will be used for previews, without blocking the current thread
         *
         * @param surfaceTexture preview texture
         */
        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            // The handler returns without opening the condition for this message, so a failure
            // here is only logged and the camera released on the handler thread, with nothing
            // reported to this caller.
            handler.obtainMessage(CAMERA_HANDLER_MSG_SET_PREVIEW_TEXTURE, surfaceTexture).sendToTarget();
        }

        /**
         * Starts the capture and drawing of preview frames to the screen, without blocking the current thread.
         */
        public void startPreview() {
            handler.sendEmptyMessage(CAMERA_HANDLER_MSG_START_PREVIEW);
        }

        /**
         * Stops capturing and drawing preview frames to the surface, and resets the camera for a future call to
         * startPreview()
         */
        public void stopPreview() {
            condition.close();
            handler.sendEmptyMessage(CAMERA_HANDLER_MSG_STOP_PREVIEW);
            condition.block();
        }

        /**
         * Sets the rotation of the preview display and BLOCKS current thread
         *
         * @param orientation rotation in degrees
         */
        public void setDisplayOrientation(int orientation) {
            condition.close();
            // The orientation travels in arg1, and the handler reads it back from msg.arg1. The
            // second argument is unused.
            handler.obtainMessage(CAMERA_HANDLER_MSG_SET_DISPLAY_ORIENTATION, orientation, 0).sendToTarget();
            condition.block();
        }

        /**
         * Registers a listener to be notified when an error happens
         *
         * @param errorListener error callback
         */
        public void setErrorCallback(Camera.ErrorCallback errorListener) {
            condition.close();
            handler.obtainMessage(CAMERA_HANDLER_MSG_SET_ERROR_CALLBACK, errorListener).sendToTarget();
            condition.block();
        }

        /**
         * Changes the settings for this Camera service
         *
         * @param params new settings
         */
        public void setParameters(Camera.Parameters params) {
            condition.close();
            handler.obtainMessage(CAMERA_HANDLER_MSG_SET_PARAMETERS, params).sendToTarget();
            condition.block();
        }

        /**
         * Returns the current settings for this Camera service
         */
        public Camera.Parameters getParameters() {
            // The handler fills the parameters field before opening the condition, so the field is
            // read only after block returns.
            condition.close();
            handler.sendEmptyMessage(CAMERA_HANDLER_MSG_GET_PARAMETERS);
            condition.block();
            Camera.Parameters params = parameters;
            // Clearing the hand-off field keeps the next call from returning this object if its
            // own read fails.
            parameters = null;
            return params; //may be null
        }


    }

    private Camera camera;
    private CameraProxy cameraProxy;

    /**
     * Codes travel in Message.what. A code with no case in handleMessage reaches the default
     * branch, which throws and so releases the camera.
     */
    private static final int CAMERA_HANDLER_MSG_RELEASE = 1;
    private static final int CAMERA_HANDLER_MSG_RECONNECT = 2;
    private static final int CAMERA_HANDLER_MSG_UNLOCK = 3;
    private static final int CAMERA_HANDLER_MSG_LOCK = 4;
    private static final int CAMERA_HANDLER_MSG_SET_PREVIEW_TEXTURE = 5;
    private static final int CAMERA_HANDLER_MSG_START_PREVIEW = 6;
    private static final int CAMERA_HANDLER_MSG_STOP_PREVIEW = 7;
    private static final int CAMERA_HANDLER_MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER = 8;
    private static final int CAMERA_HANDLER_MSG_ADD_CALLBACK_BUFFER = 9;
    private static final int CAMERA_HANDLER_MSG_AUTO_FOCUS = 10;
    private static final int CAMERA_HANDLER_MSG_CANCEL_AUTO_FOCUS = 11;
    private static final int CAMERA_HANDLER_MSG_SET_AUTOFOCUS_MOVE_CALLBACK = 12;
    private static final int CAMERA_HANDLER_MSG_SET_DISPLAY_ORIENTATION = 13;
    private static final int CAMERA_HANDLER_MSG_SET_ZOOM_CHANGE_LISTENER = 14;
    private static final int CAMERA_HANDLER_MSG_SET_FACE_DETECTION_LISTENER = 15;

    private static final int CAMERA_HANDLER_MSG_START_FACE_DETECTION = 16;
    private static final int CAMERA_HANDLER_MSG_STOP_FACE_DETECTION = 17;

    private static final int CAMERA_HANDLER_MSG_SET_ERROR_CALLBACK = 18;

    private static final int CAMERA_HANDLER_MSG_SET_PARAMETERS = 19;
    private static final int CAMERA_HANDLER_MSG_GET_PARAMETERS = 20;
    private static final int CAMERA_HANDLER_MSG_RESET_PARAMETERS = 21;
    private static final int CAMERA_HANDLER_MSG_SET_PREVIEW_CALLBACK = 24;
    private static final int CAMERA_HANDLER_MSG_SET_PREVIEW_DISPLAY = 23;
    private static final int CAMERA_HANDLER_MSG_SET_SHUTTER_SOUND_ENABLED = 25;


    /**
     * Bound to the looper of the thread started in the constructor, so every handleMessage call
     * runs on that single thread in posting order.
     */
    private Handler handler;
    /**
     * Shared by all blocking proxy calls: each closes it, posts, and waits until handleMessage
     * opens it again.
     */
    private ConditionVariable condition = new ConditionVariable();

    /**
     * Written on the handler thread during a reconnect and read by the blocked caller once the
     * condition opens.
     */
    private IOException reconnectException;
    /**
     * Hand-off slot for getParameters: set on the handler thread, then read and cleared by the
     * caller.
     */
    private Camera.Parameters parameters;

    private CameraManager() {
        HandlerThread thread = new HandlerThread("Camera Handler Thread");
        thread.start();
        handler = new CameraHandler(thread.getLooper());
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * Opens the camera with the given id.
     *
     * @return proxy for the opened camera, or null if no camera was opened
     */
    CameraProxy openCamera(int cameraId) {
        // Camera.open runs on the caller's thread, not through the handler, and replaces whatever
        // the camera field held before.
        camera = Camera.open(cameraId);
        CameraProxy dev = null;
        if (camera != null) {
            // The same proxy is kept in cameraProxy and returned, and the handler clears both
            // fields together on release or failure.
            dev = cameraProxy = new CameraProxy();
        }
        return dev;
    }

    private class CameraHandler extends Handler {
        CameraHandler(Looper looper) {
            super(looper);
        }

        private void startFaceDetection() {
            camera.startFaceDetection();
        }

        private void stopFaceDetection() {
            camera.stopFaceDetection();
        }

        private void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
            camera.setFaceDetectionListener(listener);
        }


        private void applyPreviewTexture(Object previewTexture) {
            // The assertion reports a released camera, and the null check below skips the call if
            // execution carries on past it.
            ErrorReporter.assertNotNull(camera, () -> new NullPointerException("Camera object already released but you try to put PreviewTexture"));
            if (null != camera) {
                try {
                    camera.setPreviewTexture((SurfaceTexture) previewTexture);
                } catch (IOException e) {
                    // Wrapping the IOException lets it reach the catch in handleMessage, which
                    // releases the camera and, for this message, returns without opening the
                    // condition.
                    throw new RuntimeException(e);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private void setShutterSoundEnabled(boolean enable) {
            camera.enableShutterSound(enable);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Clearing both fields means any later message hits a null camera. The
                    // resulting NullPointerException goes to the catch, which skips a second
                    // release because camera is null, logs it, and opens the condition.
                    case CAMERA_HANDLER_MSG_RELEASE:
                        camera.release();
                        camera = null;
                        cameraProxy = null;
                        break;
                    case CAMERA_HANDLER_MSG_RECONNECT:
                        // Reset first so an IOException from an earlier reconnect is not reported
                        // again after a successful one.
                        reconnectException = null;
                        try {
                            camera.reconnect();
                        } catch (IOException e) {
                            reconnectException = e;

                        }
                        break;
                    case CAMERA_HANDLER_MSG_LOCK:
                        camera.lock();
                        break;
                    case CAMERA_HANDLER_MSG_UNLOCK:
                        camera.unlock();
                        break;
                    case CAMERA_HANDLER_MSG_SET_PREVIEW_TEXTURE:
                        applyPreviewTexture(msg.obj);
                        // return skips condition.open(), matching the non-blocking caller; the
                        // catch skips it too when this call fails.
                        return;

                    case CAMERA_HANDLER_MSG_START_PREVIEW:
                        // Returns without opening the condition, like the preview texture case,
                        // because startPreview does not wait.
                        camera.startPreview();
                        return;

                    case CAMERA_HANDLER_MSG_STOP_PREVIEW:
                        camera.stopPreview();
                        break;
                    case CAMERA_HANDLER_MSG_SET_PREVIEW_CALLBACK_WITH_BUFFER:
                        camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_ADD_CALLBACK_BUFFER:
                        camera.addCallbackBuffer((byte[]) msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_AUTO_FOCUS:
                        camera.autoFocus((Camera.AutoFocusCallback) msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_CANCEL_AUTO_FOCUS:
                        camera.cancelAutoFocus();
                        break;

                    case CAMERA_HANDLER_MSG_SET_AUTOFOCUS_MOVE_CALLBACK:
                        applyAutoFocusMoveCallback(camera, msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_SET_DISPLAY_ORIENTATION:
                        camera.setDisplayOrientation(msg.arg1);
                        break;

                    case CAMERA_HANDLER_MSG_SET_FACE_DETECTION_LISTENER:
                        setFaceDetectionListener((Camera.FaceDetectionListener) msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_START_FACE_DETECTION:
                        startFaceDetection();
                        break;

                    case CAMERA_HANDLER_MSG_STOP_FACE_DETECTION:
                        stopFaceDetection();
                        break;

                    case CAMERA_HANDLER_MSG_SET_ZOOM_CHANGE_LISTENER:
                        camera.setZoomChangeListener((Camera.OnZoomChangeListener) msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_SET_ERROR_CALLBACK:
                        camera.setErrorCallback((Camera.ErrorCallback) msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_SET_PARAMETERS:
                        camera.setParameters((Camera.Parameters) msg.obj);
                        break;

                    case CAMERA_HANDLER_MSG_GET_PARAMETERS:
                        try {
                            // The failure is caught inside the case, so a failed read leaves
                            // parameters null and opens the condition without releasing the camera
                            // through the outer catch.
                            parameters = camera.getParameters();
                        } catch (RuntimeException exception) {
                            parameters = null;
                        }
                        break;
                    // Unlike SET_PARAMETERS, this returns without opening the condition, so it
                    // suits only a sender that does not block on it.
                    case CAMERA_HANDLER_MSG_RESET_PARAMETERS:
                        camera.setParameters((Camera.Parameters) msg.obj);
                        return;
                    case 22:
                        break;
                    // Also returns without opening the condition, and an IOException is wrapped so
                    // the outer catch releases the camera.
                    case CAMERA_HANDLER_MSG_SET_PREVIEW_DISPLAY:
                        try {
                            camera.setPreviewDisplay((SurfaceHolder) msg.obj);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        return;
                    case CAMERA_HANDLER_MSG_SET_PREVIEW_CALLBACK:
                        camera.setPreviewCallback((Camera.PreviewCallback) msg.obj);
                        break;
                    case CAMERA_HANDLER_MSG_SET_SHUTTER_SOUND_ENABLED: {
                        // arg1 equal to 1 enables the shutter sound, and any other value disables
                        // it.
                        setShutterSoundEnabled(msg.arg1 == 1);
                        break;
                    }
                    default:
                        // Unknown codes become a RuntimeException, which the catch below handles
                        // like any failed camera call.
                        throw new RuntimeException("Invalid CameraProxy message=" + msg.what);
                }
            } catch (RuntimeException e) {
                // Any failure except release drops the camera. For example, setParameters with
                // rejected values throws, the camera is released, both fields become null, the
                // error is logged, and the condition opens so the blocked caller resumes. A failed
                // release is not retried.
                if ((msg.what != CAMERA_HANDLER_MSG_RELEASE) && (camera != null)) {
                    try {
                        camera.release();
                    } catch (Exception ex) {
                        Logger.e("CameraManager", "Fail to release the camera.");
                    }
                    camera = null;
                    cameraProxy = null;
                }
                ErrorReporter.logException(new RuntimeException("Runtime exception happens in CameraManager msg.what = " +
                        msg.what, e));
                // These two senders do not wait, so the condition stays untouched even on failure.
                if (msg.what == CAMERA_HANDLER_MSG_SET_PREVIEW_TEXTURE || msg.what == CAMERA_HANDLER_MSG_START_PREVIEW) {
                    return;
                }
            }
            // Reached after every break and after caught failures of waiting messages, so a
            // blocked caller is woken whether or not its call succeeded.
            condition.open();
        }
    }

    /**
     * Takes the camera as a parameter and is called from the handler thread with the current field
     * value.
     */
    private void applyAutoFocusMoveCallback(Camera camera, Object autoFocusMoveCallback) {
        camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) autoFocusMoveCallback);
    }
}
