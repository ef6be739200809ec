// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers, not served), an analytics
// service: with no Fabric account the events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
