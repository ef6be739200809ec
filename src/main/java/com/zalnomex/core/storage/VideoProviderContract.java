/*
 * Builds content URIs under the authority made of the application id plus ".videoprovider", with
 * path segments ordered sharing type, media type segment, id; for REMOTE and id abc the path is
 * /REMOTE/<segment>/abc.
 */
package com.zalnomex.core.storage;

import android.net.Uri;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.AppInfo;

public class VideoProviderContract {

    static final String AUTHORITY = AppInfo.getApplicationId() + ".videoprovider";

    public static Uri buildUri(String gfyId, SharingType sharingType, StorageType mediaType) {
        ErrorReporter.assertNotEmpty(gfyId, () -> new IllegalArgumentException("gfyId is empty"));
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(sharingType.name()).appendPath
                (mediaType.getPathSegment()).appendPath(gfyId).build();
    }

    public enum SharingType {
        CACHED,
        REMOTE
    }
}
