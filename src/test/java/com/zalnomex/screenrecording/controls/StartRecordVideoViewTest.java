/*
 * Checks that StartRecordVideoView reports a tap only while idle. A tap in the recording state set
 * by showRecording is ignored, and showIdle makes taps count again.
 */
package com.zalnomex.screenrecording.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartRecordVideoViewTest {

    /**
     * Counts onRecordTapped calls across the whole test.
     */
    private int taps;

    @Test
    public void tapsDuringTheCountdownAreIgnoredUntilTheButtonIsIdleAgain() {
        StartRecordVideoView view = new StartRecordVideoView(RuntimeEnvironment.getApplication());
        view.setViewParams(new WindowManager.LayoutParams());
        view.setOnRecordListener(new StartRecordVideoView.RecordListener() {
            @Override
            public void onRecordTapped() {
                taps++;
            }

            @Override
            public void onCountdownFinished() {
            }
        });

        tap(view);
        view.showRecording();
        // The view is now in the recording state, so this tap must not reach the listener.
        tap(view);
        assertEquals(1, taps);

        view.showIdle();
        tap(view);
        assertEquals(2, taps);
    }

    /**
     * Sends a down and an up at (10, 10), 50 ms apart, then advances 500 ms of main-looper time so
     * any delayed work from the tap runs before the next step.
     */
    private static void tap(StartRecordVideoView view) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
