/*
 * Stores two app settings in the private "PhotoMomentsPrefs" shared-preferences file: whether
 * storage-permission prompts are suppressed, and the last photo-moment type. All methods are
 * static and open the file on each call. Writes use apply(), so they return before the value
 * reaches disk.
 */
package com.zalnomex.photomoments.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoMomentPrefs {
    private static final String READ_EXTERNAL_STORAGE_NEVER_ASK_AGAIN = "read_external_storage_never_ask_again";
    private static final String LAST_PHOTO_MOMENT_TYPE = "last_photo_moment_type";

    /**
     * Fallback used both when the key is absent and when the stored value is not a known type.
     */
    private static final String DEFAULT_PHOTO_MOMENT_TYPE = "time_30_sec";

    public static boolean isReadExternalStorageNeverAskAgain(Context context) {
        return getPreferences(context).getBoolean(READ_EXTERNAL_STORAGE_NEVER_ASK_AGAIN, false);
    }

    public static void setReadExternalStorageNeverAskAgain(Context context, boolean neverAskAgain) {
        getPreferences(context).edit().putBoolean(READ_EXTERNAL_STORAGE_NEVER_ASK_AGAIN, neverAskAgain).apply();
    }

    public static String getLastPhotoMomentType(Context context) {
        String type = getPreferences(context).getString(LAST_PHOTO_MOMENT_TYPE, DEFAULT_PHOTO_MOMENT_TYPE);
        // A stored value outside the two recognised types, for example "time_60_sec", reads back
        // as "time_30_sec".
        return !isValidPhotoMomentType(type) ? DEFAULT_PHOTO_MOMENT_TYPE : type;
    }

    public static void setLastPhotoMomentType(Context context, String type) {
        getPreferences(context).edit().putString(LAST_PHOTO_MOMENT_TYPE, type).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("PhotoMomentsPrefs", 0);
    }

    /**
     * Only "time_30_sec" and "location_50_meters" pass; a null type throws NullPointerException in
     * the switch.
     */
    private static boolean isValidPhotoMomentType(String type) {
        switch (type) {
            case "time_30_sec":
            case "location_50_meters":
                return true;
            default:
                return false;
        }
    }
}
