/*
 * One-method hook that receives an Android Context to run its setup.
 */
package com.zalnomex.core;

import android.content.Context;

public interface InitializationPlugin {
    void initialize(Context context);
}
