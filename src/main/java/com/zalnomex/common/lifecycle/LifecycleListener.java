/*
 * Lifecycle callback set that host activities and fragments forward to their registered listeners
 * in registration order.
 */
package com.zalnomex.common.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public interface LifecycleListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
