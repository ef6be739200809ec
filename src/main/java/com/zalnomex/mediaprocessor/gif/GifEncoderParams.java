/*
 * Immutable value holding the GIF output file, output size and frame rate, with value-based
 * equality so equal settings compare and hash alike.
 */
package com.zalnomex.mediaprocessor.gif;

import com.zalnomex.mediaprocessor.Size;

import java.io.File;

public class GifEncoderParams {
    public final File file;
    public final Size size;
    public final float fps;

    public GifEncoderParams(File dest, Size size, float fps) {
        this.file = dest;
        this.size = size;
        this.fps = fps;

    }

    @Override
    public String toString() {
        return "GifEncoderParams{" +
                "dest=" + file +
                ", size=" + size +
                ", fps=" + fps +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GifEncoderParams that = (GifEncoderParams) o;

        // Float.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, unlike ==.
        if (Float.compare(that.fps, fps) != 0) return false;
        if (file != null ? !file.equals(that.file) : that.file != null) return false;
        return size != null ? size.equals(that.size) : that.size == null;

    }

    @Override
    public int hashCode() {
        int result = file != null ? file.hashCode() : 0;
        result = 31 * result + (size != null ? size.hashCode() : 0);
        // Both 0.0 and -0.0 compare equal to +0.0f here, so both hash to 0.
        result = 31 * result + (fps != +0.0f ? Float.floatToIntBits(fps) : 0);
        return result;
    }
}
