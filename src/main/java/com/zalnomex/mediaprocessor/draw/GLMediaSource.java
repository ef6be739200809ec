/*
 * Extends GLRenderable with frame-availability listeners, a media effect, a crop and a size.
 * MergeProducer wraps it and TransformationSurface draws from it.
 */
package com.zalnomex.mediaprocessor.draw;

import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.Size;

public interface GLMediaSource extends GLRenderable {
    void addOnFrameAvailableListener(GlMediaFrameAvailableListener onFrameAvailable);

    void applyMediaEffect(MediaEffect mediaEffect);

    Size getSize();

    @Deprecated
    void setCrop(GLRect cropRect);

    @Override
    void draw(float[] mvp, long timestamp);

    void updateTexImage();

    interface GlMediaFrameAvailableListener {
        void onFrameAvailable();
    }
}
