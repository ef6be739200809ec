/*
 * Size arithmetic for encoding: rounding sides up to even numbers, frame intervals, and crop sizes
 * capped at a maximum width.
 */
package com.zalnomex.mediaprocessor;

import com.zalnomex.common.utils.ErrorReporter;

public class SizeUtils {
    public static Size makeEven(Size size) {
        int width = size.width;
        int height = size.height;
        // Odd sides grow by one, so 1281x721 becomes 1282x722; Java's remainder is -1 for negative
        // odd values, so those stay as they are.
        if (width % 2 == 1) {
            width++;
        }
        if (height % 2 == 1) {
            height++;
        }
        return new Size(width, height);
    }

    /**
     * The AVC encoder takes even sizes only.
     */
    public static Size toEncoderSize(Size size) {
        return makeEven(size);
    }

    public static long getFrameIntervalMs(float fps) {
        ErrorReporter.check(fps > 0, IllegalArgumentException::new);
        // Truncates: 30 fps gives 1000/30 = 33.3, returned as 33.
        return (long) (1000f / fps);
    }

    public static Size fitCroppedSize(Size originalSize, GLRect crop, int maxWidth) {
        Size croppedSize = getCroppedSize(originalSize, crop);
        return limitWidth(croppedSize, maxWidth);
    }

    public static Size getCroppedSize(Size originalSize, GLRect crop) {
        // Only a crop is made even; without one the original size is returned untouched.
        return crop != null ? makeEven(new Size(crop.width(), crop.height())) : originalSize;
    }

    public static Size limitWidth(Size size, int maxWidth) {
        if (size.width <= maxWidth) return size;
        // Keeps the aspect ratio, so 1920x1080 with maxWidth 1280 becomes 1280x720; the height is
        // multiplied before dividing to keep integer precision.
        return makeEven(new Size(maxWidth, size.height * maxWidth / size.width));
    }
}
