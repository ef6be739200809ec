/*
 * Callback that receives a Uri; CreationHomeFragment passes on the Uris its presenter selects.
 */
package com.zalnomex.creationhome;

import android.net.Uri;

public interface UriListener {
    void onUriSelected(Uri uri);
}
