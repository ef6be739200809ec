/*
 * Declares one callback for switching full-screen interaction on or off.
 */
package com.zalnomex.feed.single;

public interface FullScreenInteraction {
    void setFullScreenInteraction(boolean isEnabled);
}
