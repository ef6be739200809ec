/*
 * Exposes a GIF file to the player as a FrameSequence backed by a GifDecoder. Frame count, size
 * and per-frame delays come straight from the decoder. Each drawFrame paints the decoder's frame
 * for that index onto the caller's bitmap at the top-left corner. recycle does nothing, so
 * isRecycled always reports false.
 */
package com.zalnomex.profile;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalnomex.player.FrameSequence;
import com.waynejo.androidndkgif.GifDecoder;

import java.io.File;

public class GifFrameSequence implements FrameSequence {
    private final GifDecoder decoder = new GifDecoder();

    public GifFrameSequence(File file) {
        // A false result from the decoder for this path makes construction fail, so no instance
        // exists for a file it rejects.
        if(!decoder.a(file.getPath())) {
            throw new IllegalStateException("Can not decode gif:  " + file);
        }
    }

    @Override
    public long getFrameDelay(int index) {
        return decoder.b(index);
    }

    @Override
    public void drawFrame(int index, Bitmap bitmap) {
        new Canvas(bitmap).drawBitmap(decoder.a(index), 0, 0, null);
    }

    @Override
    public int getFrameCount() {
        return decoder.a();
    }

    @Override
    public int getWidth() {
        return decoder.b();
    }

    @Override
    public void recycle() {
        // do nothing;
    }

    @Override
    public int getHeight() {
        return decoder.c();
    }

    @Override
    public boolean isRecycled() {
        return false;
    }
}
