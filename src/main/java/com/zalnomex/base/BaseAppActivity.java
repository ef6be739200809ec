package com.zalnomex.base;

import com.zalnomex.common.lifecycle.delegates.ActivityDelegate;
import com.zalnomex.common.lifecycledelegates.BaseCompatActivity;

public class BaseAppActivity extends BaseCompatActivity {
    /**
     * Registered in the constructor so the delegate exists before onCreate dispatches.
     */
    public BaseAppActivity() {
        addDelegates(new ActivityDelegate(this));
    }
}
