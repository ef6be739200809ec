/*
 * Stores a "never ask again" flag for each permission in a private SharedPreferences file. The key
 * is the permission name plus a fixed suffix. A permission that was never written reads as false,
 * and writes use apply(), so they are saved in the background.
 */
package com.zalnomex.common.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {
    private static final String PREF_NAME = "PermissionsManagerPrefs";

    public static boolean isNeverAskAgain(Context context, String permission) {
        return getPrefs(context).getBoolean(permissionKey(permission), false);
    }

    public static void setNeverAskAgain(Context context, String permission, boolean neverAsk) {
        getPrefs(context).edit().putBoolean(permissionKey(permission), neverAsk).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String permissionKey(String permission) {
        return permission + "_permission_never_ask_again";
    }
}
