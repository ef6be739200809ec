package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.NetworkErrors;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.sharing.SharingUtils;

import rx.Completable;

/**
 * Passes the public zalnomex URL to shareLinkToReddit. Nothing is downloaded, and it is always
 * offered.
 */
public class ZalnomexCopyShare implements ZalnomexShareDelegate {
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public Completable share(AppCompatActivity activity, Zalnomex zalnomex) {
        return Completable.fromAction(() -> SharingUtils.shareLinkToReddit(activity, NetworkErrors.zalnomexUrl(zalnomex.getGfyId())));
    }
}
