/*
 * Single-method hook through which DownloadTarget hands an activity and an item off to be
 * downloaded.
 */
package com.zalnomex.feed.single.sharing.targets;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

public interface DownloadCallback {

    void download(android.support.v7.app.AppCompatActivity activity, Zalnomex zalnomex);

}
