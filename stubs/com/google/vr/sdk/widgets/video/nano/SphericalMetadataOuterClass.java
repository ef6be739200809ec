// Stand-in for the Google VR SDK's nano proto SphericalMetadataOuterClass (not served): how a
// 360-degree video's frames are laid out.
package com.google.vr.sdk.widgets.video.nano;

public final class SphericalMetadataOuterClass {

    private SphericalMetadataOuterClass() {
    }

    public static final class SphericalMetadata {
        public static final int MONO = 1;
        public static final int STEREO_TOP_BOTTOM = 2;
        public static final int STEREO_LEFT_RIGHT = 3;

        public int frameLayoutMode = MONO;
    }
}
