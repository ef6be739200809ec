/*
 * Keeps one boolean flag per editor feature (caption, sticker, crop) in a private
 * SharedPreferences file, reached through a single lazily created instance. Each is-method reads
 * its flag with a default of false, so a feature counts as undiscovered until its mark-method
 * stores true; nothing here clears a flag.
 */
package com.zalnomex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which editor features the user has found, so their "new" badges go away.
 */
public class DiscoveryPreferences {
    private static final String PREF_NAME = "discovery_preferences";
    private static final String CAPTION = "caption_discovered";
    private static final String STICKER = "sticker_discovered";
    private static final String CROP = "crop_discovered";

    private static DiscoveryPreferences instance;
    private final SharedPreferences preferences;

    private DiscoveryPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DiscoveryPreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the long-lived instance
            // holds no activity; the context passed on later calls is ignored.
            instance = new DiscoveryPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isCaptionDiscovered() {
        return preferences.getBoolean(CAPTION, false);
    }

    public void markCaptionDiscovered() {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees true.
        preferences.edit().putBoolean(CAPTION, true).apply();
    }

    public boolean isStickerDiscovered() {
        return preferences.getBoolean(STICKER, false);
    }

    public void markStickerDiscovered() {
        preferences.edit().putBoolean(STICKER, true).apply();
    }

    public boolean isCropDiscovered() {
        return preferences.getBoolean(CROP, false);
    }

    public void markCropDiscovered() {
        preferences.edit().putBoolean(CROP, true).apply();
    }
}
