// Stand-in for the Google VR SDK's SphericalMetadataParser (not served): reads the frame layout
// from a video's spherical-video XML (the GSpherical:StereoMode element).
package com.google.vr.sdk.widgets.video;

import com.google.vr.sdk.widgets.video.nano.SphericalMetadataOuterClass.SphericalMetadata;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SphericalMetadataParser {

    private static final Pattern STEREO_MODE = Pattern.compile("<GSpherical:StereoMode>\\s*([\\w-]+)\\s*<");

    /** Null or XML without a stereo mode gives mono. */
    static SphericalMetadata parse(String xml) {
        SphericalMetadata metadata = new SphericalMetadata();
        Matcher matcher = xml == null ? null : STEREO_MODE.matcher(xml);
        if (matcher != null && matcher.find()) {
            if ("top-bottom".equals(matcher.group(1))) {
                metadata.frameLayoutMode = SphericalMetadata.STEREO_TOP_BOTTOM;
            } else if ("left-right".equals(matcher.group(1))) {
                metadata.frameLayoutMode = SphericalMetadata.STEREO_LEFT_RIGHT;
            }
        }
        return metadata;
    }
}
