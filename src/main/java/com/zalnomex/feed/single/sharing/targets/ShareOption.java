/*
 * Contract for one share-menu entry: an icon resource, a label, availability and hidden checks,
 * and share entry points for an item or a CreationTask.
 */
package com.zalnomex.feed.single.sharing.targets;

import android.content.Context;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.CreationTask;

public interface ShareOption {

    int getIconResId();

    void share(android.support.v7.app.AppCompatActivity activity, Zalnomex zalnomex);

    void share(android.support.v7.app.AppCompatActivity activity, CreationTask task);

    boolean isAvailable(Context context);

    String getLabel();

    boolean isHidden(Context context);

}
