/*
 * Persists one boolean ghost-user flag in a private shared-preferences file; the enable and
 * disable methods write it asynchronously through apply(), and isGhostUser reads it back.
 */
package com.zalnomex.core.authentication;

import android.content.Context;
import android.content.SharedPreferences;

public class GhostUserPreferences {
    private final SharedPreferences preferences;

    public GhostUserPreferences(Context context) {
        preferences = context.getSharedPreferences("ghost_user", Context.MODE_PRIVATE);
    }

    public void enableGhostUser() {
        setGhostUser(true);
    }

    public void disableGhostUser() {
        setGhostUser(false);
    }

    private void setGhostUser(boolean isGhostUser) {
        preferences.edit().putBoolean(GHOST_USER_PREF_KEY, isGhostUser).apply();
    }

    public boolean isGhostUser() {
        // Until something is written, the flag reads as true.
        return preferences.getBoolean(GHOST_USER_PREF_KEY, true);
    }

    private static final String GHOST_USER_PREF_KEY = "ghost_user";
}
