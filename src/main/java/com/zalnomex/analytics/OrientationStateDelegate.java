/*
 * Activity component that reads the screen orientation from the host activity's configuration and
 * saves it into the instance-state bundle under a fixed key. On creation it restores that value
 * when a saved bundle exists. A static helper looks the component up through a ComponentLocator
 * and, when one is found, stores a gfyId key-value pair on it.
 */
package com.zalnomex.analytics;

import android.os.Bundle;
import android.util.Pair;

import com.zalnomex.common.lifecycle.ActivityComponent;
import com.zalnomex.common.lifecycle.ComponentLocator;

public class OrientationStateDelegate extends ActivityComponent {
    private int orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            orientation = readOrientation(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrientation();
    }

    private int readOrientation(Bundle savedInstance) {
        // -1 comes back when the bundle has no saved orientation.
        return savedInstance.getInt(BIDelegate_ORIENTATION_KEY, -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current configuration orientation, not the field restored in onCreate.
        outState.putInt(BIDelegate_ORIENTATION_KEY, getOrientation());
    }

    public int getOrientation() {
        return getActivity().getResources().getConfiguration().orientation;
    }

    private static final String BIDelegate_ORIENTATION_KEY = "BIDelegate_ORIENTATION_KEY";

    public static void setGfyId(ComponentLocator locator, String gfyId) {
        OrientationStateDelegate delegate = locator.findComponent(OrientationStateDelegate.class);
        if (delegate != null) {
            delegate.setPair("gfyId", gfyId);
        }
    }

    private void setPair(String key, String value) {
        pair = Pair.create(key, value);
    }

    private Pair<String,String> pair;

    protected OrientationStateDelegate() {
        super(null);
    }
}
