// Stand-in for the Google VR SDK's VideoTexture (com.google.vr:sdk-videowidget, not served): an
// external OES texture and the SurfaceTexture a video renderer draws into, telling a notifier of
// each new frame. Its methods run on the GL thread.
package com.google.vr.sdk.widgets.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

class VideoTexture {

    private int textureId;
    private SurfaceTexture surfaceTexture;
    private VrVideoPlayerInternal.NewFrameNotifier frameNotifier;

    boolean getIsTextureSet() {
        return surfaceTexture != null;
    }

    void init() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(texture -> {
            if (frameNotifier != null) {
                frameNotifier.onNewFrame();
            }
        });
    }

    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    int getTextureId() {
        return textureId;
    }

    void updateTexture() {
        surfaceTexture.updateTexImage();
    }

    void setFrameNotifier(VrVideoPlayerInternal.NewFrameNotifier frameNotifier) {
        this.frameNotifier = frameNotifier;
    }

    void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
