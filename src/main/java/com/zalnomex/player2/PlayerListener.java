/*
 * Callbacks for drawn frames, lost surfaces and restarted loops.
 */
package com.zalnomex.player2;

public interface PlayerListener {

    void onFrameDrawn();

    void onSurfaceDestroyed();

    void onLoopRestarted();

}
