/*
 * Each public filter hands a 4x5 colour matrix to filter, which draws the source once through it
 * onto a blank bitmap of the same size.
 */
package com.zalnomex.graphics.bitmap.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Bitmap versions of the video effects in ShaderEffect, with the same colour arithmetic, for
 * previews. Each returns a new ARGB_8888 bitmap and leaves the source untouched; alpha is kept.
 */
public class BitmapFilters {
    private static final float THIRD = 1f / 3f;

    public static Bitmap greyScale(Bitmap source) {
        // Each colour channel becomes the mean of R, G and B; for example (90, 120, 150) becomes
        // (120, 120, 120).
        return filter(source, new float[]{
                THIRD, THIRD, THIRD, 0, 0,
                THIRD, THIRD, THIRD, 0, 0,
                THIRD, THIRD, THIRD, 0, 0,
                0, 0, 0, 1, 0});
    }

    public static Bitmap sepia(Bitmap source) {
        // Rows sum above 1, so bright pixels saturate: white gives red 255 * 1.351, about 344,
        // clamped to 255.
        return filter(source, new float[]{
                .393f, .769f, .189f, 0, 0,
                .349f, .686f, .168f, 0, 0,
                .272f, .534f, .131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    public static Bitmap negative(Bitmap source) {
        // The last column adds 255 after negating, so each channel c becomes 255 - c; 200 becomes
        // 55.
        return filter(source, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    private static Bitmap filter(Bitmap source, float[] colorMatrix) {
        // Drawing into a fresh bitmap is what keeps the source untouched.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
