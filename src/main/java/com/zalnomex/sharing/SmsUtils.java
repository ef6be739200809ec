/*
 * Reads the default SMS app's package name from secure settings; this is null when none is set.
 */
package com.zalnomex.sharing;

import android.content.Context;
import android.provider.Settings;

public class SmsUtils {

    public static String getDefaultSmsPackage(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
    }
}
