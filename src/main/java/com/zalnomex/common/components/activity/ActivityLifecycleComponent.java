package com.zalnomex.common.components.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalnomex.common.lifecycle.ActivityComponent;
import com.zalnomex.common.utils.Logger;

/**
 * Names the host activity in the logs when it is created and each time it comes to the front, so
 * the lines that follow tell which screen they came from.
 */
public class ActivityLifecycleComponent extends ActivityComponent {

    public ActivityLifecycleComponent(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.attach(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.attach(getActivity());
    }
}
