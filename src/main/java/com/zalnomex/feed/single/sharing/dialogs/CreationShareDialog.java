/*
 * Share dialog for a locally made creation. createArgs packs the creation's id, size and local
 * video uri into the fragment arguments, and onCreate unpacks them with the same keys.
 * getAspectRatio and getVideoUri serve those values, and the subtitle is always empty. loadPreview
 * loads the creation by id, decodes its bitmap file off the main thread and hands it to the
 * preview view. onDestroyView cancels that load.
 */
package com.zalnomex.feed.single.sharing.dialogs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.DefaultCreationManager;
import com.zalnomex.feed.single.sharing.DialogContentView;

import rx.Subscription;
import rx.functions.Func1;

public abstract class CreationShareDialog extends BaseShareDialog {

    /**
     * This field and the three below are set only in onCreate, from the arguments.
     */
    private long creationId;
    private int  width;
    private int  height;
    private Uri  videoUri;
    private Subscription previewSubscription;

    /**
     * Keys must match those read in onCreate character for character. The id is stored under
     * "creation_uri".
     */
    protected static Bundle createArgs(CreationTask task) {
        Bundle args = new Bundle();
        args.putLong("creation_uri", task.getId());
        args.putInt("creation_width", task.getCreationWidth());
        args.putInt("creation_height", task.getCreationHeight());
        args.putParcelable("reation_video_uri", task.getLocalVideoUri());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so instances have to be built with createArgs, as the
        // subclass newInstance methods do.
        this.creationId = getArguments().getLong("creation_uri");
        this.width = getArguments().getInt("creation_width");
        // getInt returns 0 for an absent key.
        this.height = getArguments().getInt("creation_height");
        this.videoUri = getArguments().getParcelable("reation_video_uri");
    }

    @Override
    protected float getAspectRatio() {
        // The float cast avoids integer division. For example, 1280 by 720 gives about 1.78, where
        // int division would give 1. A height of 0 yields Infinity, or NaN when the width is 0
        // too.
        return width / (float) height;
    }

    @Override
    protected Uri getVideoUri() {
        return videoUri;
    }

    @Override
    protected String getSubtitleText() {
        return "";
    }

    @Override
    protected void loadPreview(DialogContentView contentView) {
        // Loads on the io scheduler, maps the task to its bitmap path, decodes it, then switches
        // to the main thread to set the preview. Any error goes to ErrorReporter.
        previewSubscription = DefaultCreationManager.get(getContext())
                .load(creationId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(((Func1<CreationTask, String>) CreationTask::getBitmapPath))
                .map((Func1<String, Bitmap>) BitmapFactory::decodeFile)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(contentView::setPreviewBitmap, ErrorReporter::report);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late decode from reaching a content view whose layout is gone.
        // Nulling the field prevents a second unsubscribe.
        if (previewSubscription != null) {
            previewSubscription.unsubscribe();
            previewSubscription = null;
        }
        super.onDestroyView();
    }

}
