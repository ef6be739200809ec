/*
 * No-op base for components that records started, resumed and destroyed flags from the start/stop,
 * resume/pause and destroy callbacks, so subclasses can query their host's state.
 */
package com.zalnomex.common.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public class LifecycleAdapter implements LifecycleListener {

    private boolean started;
    private boolean resumed;
    /**
     * Set once by onDestroy and never cleared, whereas the other two flags toggle back on stop and
     * pause.
     */
    private boolean destroyed;

    public boolean isStarted() {
        return started;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        started = true;
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void onStop() {
        started = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
