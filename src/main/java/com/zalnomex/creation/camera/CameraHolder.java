/*
 * Keeps a single process-wide camera device behind a synchronized singleton, opened through
 * CameraManager or taken from static arrays set beforehand. open hands out the device and marks it
 * in use. release either frees it at once or, when a keep time lies in the future, stops the
 * preview and posts a delayed message. That message frees the device later on a background
 * HandlerThread, unless open ran again in the meantime. Each open and release is recorded in a
 * short bounded log, which is dumped when open is called twice.
 */
package com.zalnomex.creation.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.camera.exceptions.CameraHardwareException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// We need to make sure there is only one Camera instance, that is
// mCameraDevice.  This class manages the Camera instance and prevents
// creating multiple Camera instances.  Every time the user of this class
// acquires the Camera instance, it has to be released with release()
// immediately after the usage.
public class CameraHolder {
    private static final String TAG = "CameraHolder";

    // We store the recent open / release events
    private static class StateRecord {
        long timestamp;
        int cameraId;
        String cameraDevice;
        String[] stackTrace;
    }

    /**
     * Recent open and release records, each with the calling stack, trimmed by logState and
     * printed by dumpState.
     */
    private static ArrayList<StateRecord> stateLog = new ArrayList<StateRecord>();
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Static and synchronized, so all callers append to one shared list under one lock.
     */
    private static synchronized void logState(int cameraId, CameraManager.CameraProxy device) {
        StateRecord state = new StateRecord();
        state.timestamp = System.currentTimeMillis();
        state.cameraId = cameraId;
        if (device == null) {
            state.cameraDevice = "(null)";
        } else {
            state.cameraDevice = device.toString();
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        state.stackTrace = new String[trace.length];
        for (int i = 0; i < trace.length; ++i) {
            state.stackTrace[i] = trace[i].toString();
        }

        // Caps the log at 11 entries: once it reaches 11, the oldest is dropped before each add,
        // so the size stays at 11.
        if (stateLog.size() > 10) {
            stateLog.remove(0);
        }
        stateLog.add(state);
    }

    private static synchronized void dumpState() {
        // Prints the newest record first.
        for (int i = stateLog.size() - 1; i >= 0; --i) {
            StateRecord state = stateLog.get(i);
            Logger.debug(TAG, "FeedActivityState " + i + " at " +
                    timeFormat.format(new Date(state.timestamp)));
            Logger.debug(TAG, "mCameraId = " + state.cameraId + ", mCameraDevice = " + state.cameraDevice);
            Logger.debug(TAG, "Stack:");
            for (int j = 0; j < state.stackTrace.length; ++j) {
                Logger.debug(TAG, "  " + state.stackTrace[j]);
            }
        }
    }

    // We store the camera parameters when we actually open the device,
    // so we can restore them in the subsequent open() requests by the user.

    private static CameraHolder sHolder = null;        // This class is a singleton.

    // We use a message handler to release the camera once so users don't need
    // to wait for the camera to be released.
    private final Handler mHandler;

    // This handler is running in the HandlerThread.
    private class ReleaseHandler extends Handler {
        ReleaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE_CAMERA:
                    // Locks the holder, the same monitor used by open and release, so the opened
                    // check and the release cannot interleave with a reopen.
                    synchronized (CameraHolder.this) {
                        // Return if the camera is opened again.
                        if (mCameraOpened) {
                            break;
                        }
                        release();
                    }
                    break;
            }
        }
    }

    /**
     * The held device. It may still be non-null while mCameraOpened is false, when a deferred
     * release is pending; mCameraId is -1 whenever no device is held.
     */
    private CameraManager.CameraProxy mCameraDevice;
    /**
     * Wall-clock time in milliseconds before which release only defers; open resets it to 0.
     */
    private long mKeepBeforeTime;
    /**
     * True between open and release.
     */
    private boolean mCameraOpened;
    private Camera.Parameters mParameters;

    private final static int RELEASE_CAMERA = 1;

    private final int mNumberOfCameras;

    // multiple cameras support
    private int mCameraId = -1;
    private int mBackCameraId = -1;
    private int mFrontCameraId = -1;
    private final Camera.CameraInfo mInfo[];

    private CameraHolder() {
        HandlerThread ht = new HandlerThread("CameraHolder");
        ht.start();
        mHandler = new ReleaseHandler(ht.getLooper());

        // A preset sCameraInfo replaces the hardware query, and sCameraProxy must then also be set
        // before open. Because the singleton is built once, these arrays only matter if they are
        // set before the first getInstance call.
        if (sCameraInfo != null) {
            mNumberOfCameras = sCameraInfo.length;
            mInfo = sCameraInfo;
        } else {
            mNumberOfCameras = Camera.getNumberOfCameras();
            mInfo = new Camera.CameraInfo[mNumberOfCameras];
            // get the info of each available camera
            for (int i = 0; i < mNumberOfCameras; i++) {
                mInfo[i] = new Camera.CameraInfo();
                Camera.getCameraInfo(i, mInfo[i]);
            }
        }

        // Picks the first back-facing and the first front-facing camera; each id stays -1 when no
        // camera of that kind exists.
        for (int i = 0; i < mNumberOfCameras; i++) {
            if (mBackCameraId == -1 && mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mBackCameraId = i;
            } else if (mFrontCameraId == -1 && mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = i;
            }
        }
    }

    public static synchronized CameraHolder getInstance() {
        // Synchronized creation ensures there is one holder and one release HandlerThread.
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    private static Camera.CameraInfo[] sCameraInfo;
    private static CameraManager.CameraProxy[] sCameraProxy;

    public synchronized CameraManager.CameraProxy open(int cameraId) throws CameraHardwareException {
        logState(cameraId, mCameraDevice);
        // A second open without a release logs the recent history and then throws.
        if (mCameraOpened) {
            Logger.error(TAG, "double open");
            dumpState();
        }

        if (mCameraOpened) {
            throw new RuntimeException("Camera already opened");
        }
        // A device held for a different id is freed first, so a camera switch never holds two
        // devices.
        if (mCameraDevice != null && mCameraId != cameraId) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
        if (mCameraDevice == null) {
            try {
                Logger.debug("CameraHolder", "open camera " + cameraId);
                if (sCameraInfo == null) {
                    mCameraDevice = CameraManager.getInstance().openCamera(cameraId);
                } else {
                    if (sCameraProxy == null) {
                        // Thrown inside the try block, so it is rethrown as
                        // CameraHardwareException like any other open failure.
                        throw new RuntimeException();
                    }
                    mCameraDevice = sCameraProxy[cameraId];
                }
                mCameraId = cameraId;
            } catch (RuntimeException e) {
                Logger.error(TAG, "fail to connect Camera", e);
                throw new CameraHardwareException(e);
            }
            // Parameters are cached on a fresh open so that a later reconnect can restore them.
            mParameters = mCameraDevice.getParameters();
        } else {
            try {
                // Reached when the same id is reopened while a deferred release is pending: the
                // existing device is reconnected instead of opened anew.
                mCameraDevice.reconnect();
            } catch (IOException e) {
                Logger.error(TAG, "reconnect failed.");
                throw new CameraHardwareException(e);
            }
            mCameraDevice.setParameters(mParameters);
        }
        mCameraOpened = true;
        // Cancels any pending deferred release, so the handler does not free the reopened device.
        mHandler.removeMessages(RELEASE_CAMERA);
        mKeepBeforeTime = 0;
        return mCameraDevice;
    }

    public synchronized void release() {
        logState(mCameraId, mCameraDevice);
        if (mCameraDevice != null) {
            final long now = System.currentTimeMillis();
            // Example: with the keep time 500 ms ahead, a message is posted with a 500 ms delay.
            // The handler then calls release again, which by then finds the keep time passed and
            // frees the device.
            if (now < mKeepBeforeTime) {
                if (mCameraOpened) {
                    mCameraOpened = false;
                    mCameraDevice.stopPreview();
                }
                mHandler.sendEmptyMessageDelayed(RELEASE_CAMERA, mKeepBeforeTime - now);
            } else {
                mCameraOpened = false;
                Logger.debug(TAG, "release | proxy: ", mCameraDevice);
                mCameraDevice.release();
                mCameraDevice = null;
                mParameters = null;
                mCameraId = -1;
            }
        }
    }
}
