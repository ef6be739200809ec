/*
 * Implements FrameSequence over a list of thumbnail bitmaps, one per photo, each shown for the
 * same duration and played once.
 */
package com.zalnomex.photomoments.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.framesequence.FrameSequence;
import com.zalnomex.photomoments.model.MomentFrame;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.photomoments.util.PhotoMomentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every photo of the moment up front and keeps all the bitmaps in memory until dispose().
 */
@Deprecated
public class PhotoMomentFrames implements FrameSequence
{
    private List<Bitmap> frames;
    private int width;
    private int height;
    private long duration;

    public PhotoMomentFrames(Context context, PhotoMoment photoMoment)
    {
        ErrorReporter.report(IllegalAccessException::new);
        this.frames = new ArrayList<>();
        for (MomentFrame photo : photoMoment.getPhotos()) {
            frames.add(PhotoMomentUtil.loadThumbnailBitmap(context, photo.getId(), photo.getPath()));
        }
        // Sequence size is taken from the first decoded bitmap; if that one failed to load, width
        // and height stay 0. This size can differ from the moment's own width and height.
        if (frames.get(0) != null) {
            width = frames.get(0).getWidth();
            height = frames.get(0).getHeight();
        }
        // One duration serves every frame, so total playback time is this value times the number
        // of photos.
        this.duration = PhotoMomentUtil.getImageDuration(photoMoment);
    }

    @Override
    public long getFrameDuration(int i)
    {
        return duration;
    }

    @Override
    public void renderFrame(int i, Bitmap bitmap)
    {
        // Draws at the origin without scaling. An index past the end, or a frame that failed to
        // decode, leaves the target bitmap unchanged.
        if (frames.size() > i && frames.get(i) != null) {
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(frames.get(i),0, 0, null);
        }
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public void dispose()
    {
        // Frees every decoded bitmap, skipping the null entries left by failed loads.
        for (Bitmap frame : frames) {
            if (frame != null) frame.recycle();
        }
    }

    @Override
    public boolean isLooping()
    {
        // Playback stops after the last frame instead of wrapping.
        return false;
    }

    @Override
    public int getFrameCount()
    {
        return frames.size();
    }
}
