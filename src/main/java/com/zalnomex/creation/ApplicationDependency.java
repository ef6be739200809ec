package com.zalnomex.creation;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.bi.CreationBiContext;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.social.delegates.ShareOption;

import rx.Completable;

/**
 * Sharing and identity hooks the host app supplies: local share of a creation task, remote share
 * of a published zalnomex.
 */
public interface ApplicationDependency {
    Completable localShare(AppCompatActivity activity, ShareOption option, @NonNull CreationTask
            task, CreationBiContext context);

    Completable remoteShare(AppCompatActivity activity, ShareOption option, Zalnomex
            zalnomex, String zalnomexId, CreationBiContext context);

    String getAppId();
}
