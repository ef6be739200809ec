/*
 * Contract for share targets of a local creation identified by its local id.
 */
package com.zalnomex.l.local;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import rx.Completable;

public interface ShareDelegate {
    boolean isAvailable(Context context);

    Completable share(AppCompatActivity activity, long localId);
}
