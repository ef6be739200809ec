/*
 * Bundles the context, media uri, target size and microsecond timestamps for one extraction. The
 * short constructor asks for source-size frames through Dimensions(-1, -1).
 */
package com.zalnomex.frameextractor;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public class FrameRequest {

    final Context context;

    final Uri uri;

    final Dimensions size;

    /**
     * Must hold at least one entry, since the first and last entries are read directly.
     */
    final List<Long> timestamps;

    public FrameRequest(Context context, Uri uri,
                        Dimensions size,
                        List<Long> timestamps) {
        this.context = context;
        this.uri = uri;
        this.size = size;
        this.timestamps = timestamps;
    }

    public FrameRequest(Context context, Uri uri,
                        List<Long> timestamps) {
        this(context, uri, new Dimensions(-1, -1), timestamps);
    }

}
