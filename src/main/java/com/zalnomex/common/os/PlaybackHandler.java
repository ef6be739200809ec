package com.zalnomex.common.os;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends playback messages to the callback on the main thread.
 */
public class PlaybackHandler extends Handler {

    public PlaybackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public void send(int what) {
        sendEmptyMessage(what);
    }

    public void sendDelayed(int what, long delayMillis) {
        sendEmptyMessageDelayed(what, delayMillis);
    }
}
