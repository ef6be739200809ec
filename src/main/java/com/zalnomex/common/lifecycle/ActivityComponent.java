/*
 * Lifecycle component that stores the activity given at construction and returns it through
 * getActivity.
 */
package com.zalnomex.common.lifecycle;

import android.app.Activity;

public class ActivityComponent extends LifecycleAdapter {

    private final Activity activity;

    public ActivityComponent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
