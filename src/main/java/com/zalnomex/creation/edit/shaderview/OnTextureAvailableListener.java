/*
 * Callback that hands over a SurfaceTexture once one is available.
 */
package com.zalnomex.creation.edit.shaderview;

import android.graphics.SurfaceTexture;

public interface OnTextureAvailableListener {
    void onTextureAvailable(SurfaceTexture surfaceTexture);
}
