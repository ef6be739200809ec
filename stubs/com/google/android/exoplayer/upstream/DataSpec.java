// Stand-in for ExoPlayer r1's DataSpec (not served): which bytes of a resource to read. A length of
// -1 means to the end of the resource.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;
    public final byte[] postBody;
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    /** The whole resource. */
    public DataSpec(Uri uri) {
        this(uri, 0, -1, null);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this(uri, null, absoluteStreamPosition, absoluteStreamPosition, length, key, 0);
    }

    public DataSpec(Uri uri, byte[] postBody, long absoluteStreamPosition, long position, long length, String key,
                    int flags) {
        this.uri = uri;
        this.postBody = postBody;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "DataSpec[" + uri + ", " + absoluteStreamPosition + ", " + position + ", " + length + ", " + key
                + ", " + flags + "]";
    }
}
