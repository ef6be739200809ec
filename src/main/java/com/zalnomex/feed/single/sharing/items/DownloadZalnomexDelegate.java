package com.zalnomex.feed.single.sharing.items;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.bi.BIContext;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * Shares a remote zalnomex for a share item; biContext may be null.
 */
public interface DownloadZalnomexDelegate {
    void doSharing(@NonNull AppCompatActivity activity,
                          @NonNull Zalnomex zalnomex,
                          @NonNull String userAction,
                          @Nullable BIContext biContext);
}
