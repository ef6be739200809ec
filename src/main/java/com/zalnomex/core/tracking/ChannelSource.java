package com.zalnomex.core.tracking;

import android.os.Bundle;

/**
 * Where a flow was started from ("profile", "Link url", ...), carried through screens for
 * analytics. The four keys name the same extra in intents and fragment arguments.
 */
public class ChannelSource {
    public static final String KEY = "channel_source";
    public static final String EXTRA_KEY = KEY;
    public static final String EXTRA_CHANNEL_SOURCE = KEY;
    public static final String BUNDLE_KEY = KEY;

    private static final String NAME = "name";

    private final String name;

    public ChannelSource(String name) {
        this.name = name;
    }

    /**
     * Reads a bundle made by toBundle.
     */
    public ChannelSource(Bundle bundle) {
        this(bundle.getString(NAME));
    }

    public String getName() {
        return name;
    }

    /**
     * Same as getName.
     */
    public String getValue() {
        return name;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(NAME, name);
        return bundle;
    }

    @Override
    public String toString() {
        return "ChannelSource{" + name + "}";
    }
}
