package com.zalnomex.feed.single.sharing.dialogs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.DefaultCreationManager;
import com.zalnomex.feed.single.sharing.DialogContentView;

import rx.b.g;

/**
 * Share dialog for a local creation. Its id, size and video uri are passed through the arguments.
 */
public abstract class CreationShareDialog extends BaseShareDialog {

    private long creationId;
    private int  width;
    private int  height;
    private Uri  videoUri;

    /**
     * Keys must match those read in a(Bundle) character for character. The id is stored under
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
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.creationId = j().getLong("creation_uri");
        this.width = j().getInt("creation_width");
        this.height = j().getInt("creation_height");
        this.videoUri = j().getParcelable("reation_video_uri");
    }

    @Override
    protected float getAspectRatio() {
        // Float division: 480x640 gives 0.75. A height of 0 gives infinity or NaN.
        return width / (float) height;
    }

    @Override
    protected Uri getVideoUri() {
        return videoUri;
    }

    @Override
    protected String getSubtitleText() {
        // Creations always show an empty subtitle.
        return "";
    }

    @Override
    protected void loadPreview(DialogContentView contentView) {
        // Reloads the creation by id to find its bitmap file. Load errors are only reported, and
        // the preview stays unchanged.
        DefaultCreationManager.get(m())
                .load(creationId)
                .a(rx.g.a_2.c())
                .c(((g<CreationTask, String>) CreationTask::getBitmapPath))
                .c((g<String, Bitmap>) BitmapFactory::decodeFile)
                .a(rx.a.b.a_2.a())
                .a(contentView::setPreviewBitmap, ErrorReporter::report);
    }

}
