package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import rx.Completable;

/**
 * One share target for a published zalnomex, given as the full Zalnomex object.
 */
public interface ZalnomexShareDelegate {
    boolean isAvailable(Context context);

    Completable share(AppCompatActivity activity, Zalnomex zalnomex);
}
