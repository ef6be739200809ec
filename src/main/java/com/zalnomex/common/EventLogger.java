package com.zalnomex.common;

import com.zalnomex.common.utils.Logger;

import java.util.Map;

public class EventLogger {

    /**
     * Writes an analytics event to the log, e.g. "event: share_clicked {target=Sms}".
     */
    public static void logEvent(String tag, String eventName, Map<String, String> params) {
        Logger.debug(tag, "event: ", eventName, " ", params);
    }
}
