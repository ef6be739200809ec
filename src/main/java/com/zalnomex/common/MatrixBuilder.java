/*
 * Wraps a private Matrix and applies every step as a post-operation, so steps compose in call
 * order: scale(2, 2) then translate(10, 0) maps x to 2x + 10.
 */
package com.zalnomex.common;

import android.graphics.Matrix;

/**
 * Builds a matrix step by step; each step applies after the ones before it.
 */
public class MatrixBuilder {
    private final Matrix matrix;

    public MatrixBuilder() {
        matrix = new Matrix();
    }

    /**
     * Copies start, so the caller's matrix is not changed.
     */
    public MatrixBuilder(Matrix start) {
        matrix = new Matrix(start);
    }

    public MatrixBuilder scale(float sx, float sy) {
        matrix.postScale(sx, sy);
        return this;
    }

    public MatrixBuilder translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        return this;
    }

    public MatrixBuilder concat(Matrix next) {
        matrix.postConcat(next);
        return this;
    }

    public MatrixBuilder invert() {
        // Inverting in place means later steps apply after the inverse.
        matrix.invert(matrix);
        return this;
    }

    public Matrix build() {
        // Returns a copy, so the builder can keep changing without affecting matrices already
        // built.
        return new Matrix(matrix);
    }
}
