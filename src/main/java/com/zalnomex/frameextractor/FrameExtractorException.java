/*
 * Checked exception for frame extraction failures, such as a source with no video track.
 */
package com.zalnomex.frameextractor;

public class FrameExtractorException
extends Exception {
    public FrameExtractorException() {
    }

    public FrameExtractorException(String s) {
        super(s);
    }
}
