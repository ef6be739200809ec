/*
 * Adapts a decoded WebPImage to the FrameSequence interface. It reports the source byte count to
 * FrameStats on creation and releases that count once when disposed.
 */
package com.zalnomex.webp;

import android.graphics.Bitmap;

import com.zalnomex.framesequence.FrameSequence;
import com.zalnomex.framesequence.drawable.FrameStats;

public class WebpFrameSequence implements FrameSequence {
    private final WebPImage webPImage;
    private final int byteCount;
    /**
     * Filled on the first getFrameDuration call and reused afterwards.
     */
    private int[] frameDurations;
    private boolean recycled;

    public WebpFrameSequence(byte[] webPSource) {
        byteCount = webPSource.length;
        FrameStats.recordAllocation(byteCount);
        webPImage = WebPImage.create(webPSource);
    }

    @Override
    public long getFrameDuration(int position) {
        if (frameDurations == null) {
            frameDurations = webPImage.getFrameDurations();
        }
        return frameDurations[position];
    }

    @Override
    public boolean isLooping() {
        // Never reports looping, whatever the image contains.
        return false;
    }

    @Override
    public void renderFrame(int position, Bitmap bitmap) {
        // Renders at the bitmap's own size, so the caller picks the output dimensions by how it
        // sizes the bitmap.
        webPImage.getFrame(position).renderFrame(bitmap.getWidth(), bitmap.getHeight(), bitmap);
    }

    @Override
    public int getFrameCount() {
        return webPImage.getFrameCount();
    }

    @Override
    public int getWidth() {
        return webPImage.getWidth();
    }

    @Override
    public int getHeight() {
        return webPImage.getHeight();
    }

    @Override
    public void dispose() {
        // recycled makes dispose idempotent: the image is freed and FrameStats released at most
        // once, even when finalize also runs.
        if (!recycled) {
            webPImage.dispose();
            FrameStats.recordRelease(byteCount);
        }
        recycled = true;
    }

    @Override
    protected void finalize() throws Throwable {
        // Fallback release for sequences that were never disposed explicitly.
        if (!recycled) {
            dispose();
        }
    }
}
