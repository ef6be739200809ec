/*
 * CursorLoader that queries the given content Uri for all columns, with no selection, sorted by
 * the caller's sortOrder.
 */
package com.zalnomex.creationhome;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class VideoCursorLoader extends CursorLoader {
    public VideoCursorLoader(Context context, Uri contentUri, String sortOrder) {
        super(context, contentUri, null, null, null, sortOrder);
    }
}
