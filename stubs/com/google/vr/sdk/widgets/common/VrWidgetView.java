// Stand-in for the Google VR SDK's VrWidgetView (com.google.vr:sdk-common, not served): the base
// view of the VR widgets. The stand-in draws no panorama and no buttons; it keeps the display mode
// and reports a change of it.
package com.google.vr.sdk.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VrWidgetView extends FrameLayout {

    public static class DisplayMode {
        public static final int EMBEDDED = 1;
        public static final int FULLSCREEN_MONO = 2;
        public static final int FULLSCREEN_STEREO = 3;
    }

    private int displayMode = DisplayMode.EMBEDDED;

    public VrWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(int newDisplayMode) {
        if (displayMode != newDisplayMode) {
            displayMode = newDisplayMode;
            onDisplayModeChanged(newDisplayMode);
        }
    }

    /** Tells the widget's event listener. */
    protected void onDisplayModeChanged(int newDisplayMode) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setTouchTrackingEnabled(boolean enabled) {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    /** Releases what the widget holds; it is not used after this. */
    public void shutdown() {
    }
}
