/*
 * Contract for one share target: availability checks for remote and local sharing, the two sharing
 * entry points, and the icon shown for it.
 */
package com.zalnomex.feed.single.sharing.items;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.bi.BIContext;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.CreationTask;

/**
 * One sharing target. doSharing shares a remote zalnomex, and doSharingLocal shares a local creation
 * task.
 */
public interface SocialShareItem {

    boolean isItemAvailable(@NonNull Context context);
    boolean isLocalSharingAvailable(@NonNull Context context);

    void doSharing(@NonNull AppCompatActivity activity,
                          @NonNull Zalnomex zalnomex,
                          @NonNull String userAction,
                          @Nullable BIContext biContext);

    void doSharingLocal(@NonNull AppCompatActivity activity, @NonNull CreationTask task, @Nullable BIContext biContext);

    /**
     * SocialSharingItemAdapter passes this to ImageButton.setImageResource, so it must be a
     * drawable resource id.
     */
    int getIcon();
}
