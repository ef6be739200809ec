/*
 * onCreate reads back the zalnomex and video uri, and the getters derive the subtitle and aspect
 * ratio from the zalnomex. loadPreview fetches the poster bytes from storage on the io scheduler,
 * decodes them, and sets the bitmap on the main thread. A failed preview is only logged as a
 * warning. onDestroyView cancels the preview load. Subclasses supply the title and the share task.
 */
package com.zalnomex.feed.single.sharing.dialogs;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zalnomex.common.BundleBuilder;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.feed.single.sharing.DialogContentView;

/**
 * Share dialog for an existing zalnomex. The zalnomex and its video uri come back from the arguments
 * written by createArgs.
 */
public abstract class ZalnomexShareDialog extends BaseShareDialog {

    /**
     * Set only in onCreate. Every getter below dereferences it, so the arguments must contain it.
     */
    private Zalnomex zalnomex;
    private Uri    videoUri;
    private rx.Subscription previewSubscription;

    /**
     * These keys must match the ones read back in onCreate.
     */
    protected static Bundle createArgs(Zalnomex zalnomex, Uri videoUri) {
        return new BundleBuilder()
                .put("zalnomex", zalnomex)
                .put("video_uri", videoUri)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so instances have to come from a subclass newInstance
        // that calls createArgs.
        this.zalnomex = getArguments().getParcelable("zalnomex");
        this.videoUri = getArguments().getParcelable("video_uri");
    }

    @Override
    protected String getSubtitleText() {
        // A null title becomes an empty subtitle.
        return zalnomex.getTitle() == null ? "" : zalnomex.getTitle();
    }

    @Override
    protected float getAspectRatio() {
        // For example, 640 by 360 gives about 1.78. The float cast keeps the fraction that int
        // division would drop.
        return zalnomex.getWidth() / (float) zalnomex.getHeight();
    }

    @Override
    protected Uri getVideoUri() {
        return videoUri;
    }

    @Override
    public void onDestroyView() {
        if (previewSubscription != null) {
            // Cancels a pending poster load so it cannot set a bitmap after the view is gone.
            // Nulling the field prevents a second unsubscribe.
            previewSubscription.unsubscribe();
            previewSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void loadPreview(DialogContentView contentView) {
        previewSubscription = GfyCore.getStorage().load(zalnomex, StorageType.POSTER)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(bs -> BitmapFactory.decodeByteArray(bs, 0, bs.length))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(contentView::setPreviewBitmap,
                        throwable -> Log.w("ZalnomexShareDialog", "poster preview not loaded", throwable));
    }
}
