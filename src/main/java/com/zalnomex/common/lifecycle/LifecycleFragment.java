/*
 * Base support fragment that keeps an ordered list of listener components and relays every
 * lifecycle callback, saved-state request and activity result to them after the fragment's own
 * implementation runs. It also answers type lookups with the first registered component that is an
 * instance of the requested class.
 */
package com.zalnomex.common.lifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public abstract class LifecycleFragment extends Fragment implements ComponentLocator {

    /**
     * Dispatch and lookup follow insertion order, and no shown code removes entries, so components
     * stay registered for the fragment's lifetime.
     */
    private final List<LifecycleListener> components = new ArrayList<>();

    /**
     * Protected, so only the fragment and its subclasses register components; a component must be
     * added before super.onCreate dispatches in order to receive onCreate.
     */
    protected void addComponent(LifecycleListener component) {
        this.components.add(component);
    }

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener component : components) {
            component.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifecycleListener component : components) {
            component.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifecycleListener component : components) {
            component.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (LifecycleListener component : components) {
            component.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifecycleListener component : components) {
            component.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Components write into the same Bundle after the fragment's own state, so their keys must
        // not clash with the fragment's.
        super.onSaveInstanceState(outState);
        for (LifecycleListener component : components) {
            component.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleListener component : components) {
            component.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifecycleListener component : components) {
            component.onDestroy();
        }
    }
}
