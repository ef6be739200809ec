/*
 * Writes GIF frames through the native GifEncoder, encoding every frame at the size given to the
 * constructor.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;

import com.zalnomex.mediaprocessor.Size;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.File;
import java.io.IOException;

public class NdkGifWriter implements GifWriter {
    /**
     * One encoder per writer, initialised in open and closed in close.
     */
    private GifEncoder encoder = new GifEncoder();
    private final File file;
    private final Size size;

    public NdkGifWriter(File file, Size size) {
        this.file = file;
        this.size = size;
    }

    @Override
    public Size getSize() {
        return size;
    }

    @Override
    public void open(Size eglSize) throws IOException {
        // The eglSize argument is ignored; the output dimensions come from the constructor's size.
        encoder.init(size.width, size.height, file.getPath(), GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY);
    }

    @Override
    public void writeFrame(Bitmap imageData, int delay) {
        encoder.encodeFrame(imageData, delay);
    }

    @Override
    public void close() throws IOException {
        encoder.close();
    }
}
