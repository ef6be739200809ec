/*
 * Captures frames through an ImageReader whose surface is handed to the renderer as its output,
 * then converts each acquired RGBA image into an ARGB_8888 bitmap. createSurface must run before
 * acquireFrame, since it creates the reader. Bitmaps are built only when a frame's getBitmap is
 * called, and closing the frame returns the image buffer to the reader.
 */
package com.zalnomex.mediaprocessor.gif;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.surface.TransformationSurface;

import java.nio.ByteBuffer;

public class ImageReaderFrameSource implements FrameSource {
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private final int maxImages;
    private ImageReader imageReader;

    public ImageReaderFrameSource(int maxImages) {
        this.maxImages = maxImages;
    }

    @Override
    public TransformationSurface.OutputTarget createSurface(Size size) {
        // maxImages limits how many images can be held at once.
        imageReader = ImageReader.newInstance(size.width, size.height, PixelFormat.RGBA_8888, maxImages);
        return new TransformationSurface.WindowOutput(imageReader.getSurface());
    }

    @Override
    public SourceFrame acquireFrame() {
        // acquireNextImage returns null when no new image is ready, which callers treat as nothing
        // to feed.
        Image image = imageReader.acquireNextImage();
        return image == null ? null : new ImageFrame(image);
    }

    private Bitmap toBitmap(Image image) {
        final Image.Plane plane = image.getPlanes()[0];
        Logger.d(TAG, "pixelStride = ", plane.getPixelStride(), " row stride = ", plane.getRowStride());

        // Fast path for tightly packed pixels: the pixel stride equals the bytes per pixel
        // reported for ARGB_8888 and each row holds exactly width pixels, so the buffer can be
        // copied in one call.
        if (plane.getPixelStride() == AppUtils.getBytesPerPixel(bitmapConfig) &&
                plane.getRowStride() == image.getWidth() * AppUtils.getBytesPerPixel(bitmapConfig)) {
            ByteBuffer buffer = plane.getBuffer();
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), bitmapConfig);
            // rewind sets the position to 0, so the copy starts at the first pixel even if the
            // buffer was read before.
            bitmap.copyPixelsFromBuffer(buffer.rewind());
            return bitmap;
        } else {
            return copyWithStrides(image, plane);
        }
    }

    @Override
    public void release() {
        MenuUtils.ifNotNull(imageReader, ImageReader::close);
    }

    private static final String TAG = "ImageProcessingDelegateV21";


    private static Bitmap copyWithStrides(Image image, Image.Plane plane) {
        Logger.d(TAG, "readBitmapWithRespectToStrides(...)");

        // Example: a width of 100 with pixel stride 4 and row stride 416 gives 16 padding bytes,
        // which are skipped after each row.
        final int rowPadding = plane.getRowStride() - plane.getPixelStride() * image.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), bitmapConfig);
        ByteBuffer buffer = plane.getBuffer();
        int offset = 0;

        // The slow path reads each pixel's four bytes in R, G, B, A order and packs them into the
        // ARGB int layout that setPixel takes.
        for (int i = 0; i < image.getHeight(); ++i) {
            for (int j = 0; j < image.getWidth(); ++j) {
                int pixel = 0;
                pixel = pixel | (buffer.get(offset) & 0xff) << 16;     // R
                pixel = pixel | (buffer.get(offset + 1) & 0xff) << 8;  // G
                pixel = pixel | (buffer.get(offset + 2) & 0xff);       // B
                pixel = pixel | (buffer.get(offset + 3) & 0xff) << 24; // A

                bitmap.setPixel(j, i, pixel);
                offset += plane.getPixelStride();
            }
            offset += rowPadding;
        }

        return bitmap;
    }

    private class ImageFrame implements SourceFrame {
        private final Image image;

        public ImageFrame(Image image) {
            this.image = image;
        }

        @Override
        public Bitmap getBitmap() {
            // Each call converts the image again and returns a new bitmap.
            return toBitmap(image);
        }

        @Override
        public long getTimestamp() {
            return image.getTimestamp();
        }

        @Override
        public void close() {
            // Closing returns the image to the reader so later acquireNextImage calls can hand out
            // new images.
            image.close();
        }
    }
}
