// Stand-in for the Google VR SDK's VrVideoEventListener (com.google.vr:sdk-videowidget, not
// served): the events of a VrVideoView.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
