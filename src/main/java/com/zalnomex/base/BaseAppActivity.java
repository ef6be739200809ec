/*
 * Base activity that registers an ActivityLifecycleComponent delegate at construction, so it gets
 * every forwarded lifecycle callback.
 */
package com.zalnomex.base;

import com.zalnomex.common.components.activity.ActivityLifecycleComponent;
import com.zalnomex.common.lifecycledelegates.BaseCompatActivity;

public class BaseAppActivity extends BaseCompatActivity {
    public BaseAppActivity() {
        addDelegates(new ActivityLifecycleComponent(this));
    }
}
