// Stand-in for GifEncoder of waynejo's androidndkgif, a JNI library that no registry serves. Only
// the members NdkGifWriter calls. The frames go to the pure-Java AnimatedGifEncoder of
// com.madgag:animated-gif-lib, so a real GIF file is written.
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GifEncoder {
    public enum EncodingType {
        ENCODING_TYPE_NORMAL_LOW_MEMORY
    }

    private BitmapGifEncoder encoder;
    private OutputStream out;

    /**
     * Opens the file and writes the GIF header; every frame must be width x height.
     */
    public void init(int width, int height, String path, EncodingType encodingType) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(path));
        encoder = new BitmapGifEncoder();
        encoder.setSize(width, height);
        // 0 loops the animation forever.
        encoder.setRepeat(0);
        encoder.start(out);
    }

    /**
     * delayMs is how long the frame shows; GIF keeps it in hundredths of a second.
     */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        encoder.setDelay(delayMs);
        return encoder.addFrame(bitmap);
    }

    /**
     * Writes the GIF trailer and closes the file.
     */
    public void close() throws IOException {
        encoder.finish();
        out.close();
    }

    /**
     * AnimatedGifEncoder reads its frames from java.awt images, which Android lacks. This takes
     * the pixels from a Bitmap in the B, G, R byte order the encoder quantizes, then writes the
     * frame with the encoder's own steps.
     */
    private static class BitmapGifEncoder extends AnimatedGifEncoder {
        boolean addFrame(Bitmap bitmap) {
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            pixels = new byte[argb.length * 3];
            for (int i = 0, j = 0; i < argb.length; i++) {
                pixels[j++] = (byte) argb[i];
                pixels[j++] = (byte) (argb[i] >> 8);
                pixels[j++] = (byte) (argb[i] >> 16);
            }
            analyzePixels();
            try {
                if (firstFrame) {
                    writeLSD();
                    writePalette();
                    if (repeat >= 0) {
                        writeNetscapeExt();
                    }
                }
                writeGraphicCtrlExt();
                writeImageDesc();
                if (!firstFrame) {
                    writePalette();
                }
                writePixels();
                firstFrame = false;
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
