/*
 * Picasso transformation that redraws a bitmap with rounded corners, optionally inset by a margin,
 * into a new ARGB_8888 bitmap of the same size. It recycles the source and returns a cache key
 * that encodes both settings.
 */
package com.zalnomex.creationhome;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundedBitmapTransformation implements Transformation {
    private final int cornerRadius;
    private final int margin;

    public RoundedBitmapTransformation(int cornerRadius) {
        this(cornerRadius, 0);
    }

    public RoundedBitmapTransformation(int cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats edge pixels, though the rectangle drawn below never reaches past the
        // source bounds.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The rectangle is inset by margin on every side: a 100x80 source with margin 4 gives
        // (4,4)-(96,76), and the border outside it stays transparent.
        final RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // The source is recycled because the output is always a new bitmap.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Both values are part of the key, so variants with different radius or margin are cached
        // separately.
        return "rounded(radius=" + cornerRadius + ", margin=" + margin + ")";
    }
}
