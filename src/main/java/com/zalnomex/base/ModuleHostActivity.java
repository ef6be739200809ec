/*
 * Activity base that adds an ActivityLifecycleComponent bound to itself at construction, so each
 * instance, subclasses included, starts with that component.
 */
package com.zalnomex.base;

import com.zalnomex.common.components.activity.ActivityLifecycleComponent;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.lifecycle.LifecycleListener;

/**
 * helper class for handling activity lifecycle.
 */
public class ModuleHostActivity extends LifecycleActivity {

    public ModuleHostActivity() {
        addComponents(new LifecycleListener[]{new ActivityLifecycleComponent(this)});
    }
}
