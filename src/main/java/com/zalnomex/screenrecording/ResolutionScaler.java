/*
 * Shrinks a width and height by one common factor so their product fits the 1280x720 pixel budget,
 * rounding each side to an even number; sizes already within the budget pass through unchanged.
 */
package com.zalnomex.screenrecording;

public class ResolutionScaler {
    private static final int PIXELS_LIMIT = 1280 * 720;

    public static Dimensions scaleToLimit(int widthPixels, int heightPixels) {
        long currentPixels = widthPixels * heightPixels;
        if (currentPixels > PIXELS_LIMIT) {
            double mult = Math.sqrt(PIXELS_LIMIT * 1f / currentPixels);
            widthPixels = roundToEven((float) (widthPixels * mult));
            heightPixels = roundToEven((float) (heightPixels * mult));
        }
        return new Dimensions(widthPixels, heightPixels);
    }

    /**
     * Examples: 3.4 gives 4, 4.5 gives 4 and 3.0 gives 4.
     */
    public static int roundToEven(float v) {
        return Math.round(v) % 2 == 0 ? Math.round(v) :
                Math.ceil(v) % 2 == 0 ? (int) Math.ceil(v) :
                        Math.floor(v) % 2 == 0 ? (int) Math.floor(v) :
                                Math.round(v) + 1;
    }
}
