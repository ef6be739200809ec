/*
 * Share option that is never hidden and always reported available, with a download icon and a
 * fixed "Download" label. Sharing an item passes the activity and item straight to the injected
 * DownloadCallback, while sharing a CreationTask does nothing.
 */
package com.zalnomex.feed.single.sharing.targets;

import android.content.Context;

import com.zalnomex.R;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.CreationTask;

public class DownloadTarget implements ShareOption {

    private final DownloadCallback callback;

    public DownloadTarget(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_social_download;
    }

    @Override
    public void share(android.support.v7.app.AppCompatActivity activity, Zalnomex zalnomex) {
        callback.download(activity, zalnomex);
    }

    /**
     * No download path exists for creation tasks, so choosing this option for one has no effect.
     */
    @Override
    public void share(android.support.v7.app.AppCompatActivity activity, CreationTask task) {
        // NO-OP
    }

    @Override
    public String getLabel() {
        return "Download";
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public boolean isHidden(Context context) {
        return false;
    }

}
