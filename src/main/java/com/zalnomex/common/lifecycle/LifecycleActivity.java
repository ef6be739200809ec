/*
 * Base activity that owns an ordered list of listener components and relays its lifecycle
 * callbacks and activity results to each of them after the framework's own handling. It also keeps
 * the screen on, tracks whether it sits between onResume and onPause, and acts as a locator that
 * returns the first registered component of a requested type.
 */
package com.zalnomex.common.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Позволяет вручную подключать нужные нам компоненты
 */

public abstract class LifecycleActivity extends AppCompatActivity implements ComponentLocator {

    /**
     * Insertion order is both the dispatch order and the lookup order; duplicates are kept, so a
     * component added twice receives each event twice.
     */
    private final List<LifecycleListener> components = new ArrayList<>();

    private boolean resumed = false;

    public void addComponents(LifecycleListener... components) {
        this.components.addAll(Arrays.asList(components));
    }

    public void addComponent(LifecycleListener component) {
        this.components.add(component);
    }

    /**
     * Subclasses match too: with a LoggingComponent registered first,
     * findComponent(ContextComponent.class) returns it, and with no match the result is null.
     */
    @Override
    public <T> T findComponent(Class<T> clazz) {
        for (LifecycleListener component : components) {
            if (clazz.isInstance(component)) {
                return (T) component;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only components registered before super.onCreate reaches this loop receive onCreate;
        // components added later get their first event at onStart.
        for (LifecycleListener component : components) {
            component.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener component : components) {
            component.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before dispatch so components calling isActivityResumed() here already see true.
        resumed = true;
        for (LifecycleListener component : components) {
            component.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before dispatch, so components that call isActivityResumed() during onPause
        // already see false.
        resumed = false;
        for (LifecycleListener component : components) {
            component.onPause();
        }
    }

    /**
     * True only between onResume and onPause. Not isResumed(): the framework's Activity has a
     * final method of that name.
     */
    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener component : components) {
            component.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleListener component : components) {
            component.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener component : components) {
            component.onDestroy();
        }
    }
}
