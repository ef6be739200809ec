/*
 * Checks that a LifecycleActivity passes each of its own lifecycle callbacks to the components it
 * was given, in order, and that a LifecycleAdapter component tracks which state it is in.
 */
package com.zalnomex.common.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleActivityTest {

    /**
     * Public, static and with a no-argument constructor, so Robolectric can create it by
     * reflection.
     */
    public static class Screen extends LifecycleActivity {
        final List<String> calls = new ArrayList<>();
        final LifecycleAdapter state = new LifecycleAdapter();

        public Screen() {
            // Added in the constructor, before onCreate runs, so the components see the create
            // call too.
            addComponents(new Recorder(calls), state);
        }
    }

    static class Recorder extends LifecycleAdapter {
        final List<String> calls;

        Recorder(List<String> calls) {
            this.calls = calls;
        }

        @Override public void onCreate(Bundle b) { calls.add("create"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
    }

    @Test
    public void dispatchesEachCallbackToItsComponents() {
        // setup() drives the activity through create, start and resume.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertTrue(screen.isActivityResumed());
        assertTrue(screen.state.isResumed());

        // Takes the activity down through the remaining callbacks.
        controller.pause().stop().destroy();

        assertFalse(screen.isActivityResumed());
        assertFalse(screen.state.isStarted());
        assertTrue(screen.state.isDestroyed());
        // One entry per callback, in lifecycle order, shows that each reached the recorder once.
        assertEquals("[create, start, resume, pause, stop, destroy]", screen.calls.toString());
    }
}
