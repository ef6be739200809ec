/*
 * Activity base that forwards each lifecycle callback, plus onActivityResult, to a list of
 * LifecycleListener delegates and lets callers look one up by type. Delegates run in the order
 * added, each time after the superclass callback. A delegate added after onCreate misses the
 * callbacks already past, so subclasses add theirs in the constructor, as BaseAppActivity does.
 * Every subclass also keeps the screen on and tracks whether it is resumed.
 */
package com.zalnomex.common.lifecycledelegates;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zalnomex.common.lifecycle.ComponentLocator;
import com.zalnomex.common.lifecycle.LifecycleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseCompatActivity extends AppCompatActivity implements ComponentLocator {

    private final List<LifecycleListener> delegates = new ArrayList<>();
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    public void addDelegates(LifecycleListener... delegates) {
        // Duplicates are not filtered, so a delegate added twice gets each callback twice.
        this.delegates.addAll(Arrays.asList(delegates));
    }

    public void addDelegate(LifecycleListener delegate) {
        this.delegates.add(delegate);
    }

    /**
     * Returns the first delegate that is an instance of the class, subclasses included, or null;
     * the isInstance check makes the unchecked cast hold.
     */
    @Override
    public <T> T findComponent(Class<T> delegate) {
        for (LifecycleListener del : delegates) {
            if (delegate.isInstance(del)) return (T) del;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this window is visible, for every subclass.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        for (LifecycleListener delegate : delegates) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener delegate : delegates) {
            delegate.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        for (LifecycleListener delegate : delegates) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        for (LifecycleListener delegate : delegates) {
            delegate.onPause();
        }
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener delegate : delegates) {
            delegate.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleListener delegate : delegates) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener delegate : delegates) {
            delegate.onDestroy();
        }
    }
}
