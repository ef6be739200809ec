/*
 * Builds content URIs for the app's video provider, under an authority derived from the
 * application id, so every video URI names the same provider.
 */
package com.zalnomex.core.storage;

import android.net.Uri;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.AppInfo;

public class VideoUris {
    static final String authority = AppInfo.getApplicationId() + ".videoprovider";

    public static Uri videoUri(String gfyId, VideoSource videoSource, StorageType storageType) {
        ErrorReporter.assertNotEmpty(gfyId, () -> new IllegalArgumentException("gfyId is empty"));

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.authority(authority);
        builder.appendPath(videoSource.name());
        builder.appendPath(storageType.getPathSegment());
        builder.appendPath(gfyId);
        return builder.build();
    }

    public enum VideoSource {
        CACHED, REMOTE
    }

}
