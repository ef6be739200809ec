package com.zalnomex.common;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

/**
 * Moves each edge of a RectF linearly from the start value to the end value.
 */
public class RectFEvaluator implements TypeEvaluator<RectF> {

    @Override
    public RectF evaluate(float fraction, RectF start, RectF end) {
        return new RectF(
                start.left + (end.left - start.left) * fraction,
                start.top + (end.top - start.top) * fraction,
                start.right + (end.right - start.right) * fraction,
                start.bottom + (end.bottom - start.bottom) * fraction);
    }
}
