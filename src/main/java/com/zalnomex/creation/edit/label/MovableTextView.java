/*
 * A focusable text view that can be dragged by shifting its X and Y. Its position is saved in
 * coordinates taken through the inverse of the last display matrix reported to it, and restored by
 * mapping back through that matrix. A restore is applied at once and again on the next layout
 * whose bounds changed.
 */
package com.zalnomex.creation.edit.label;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalnomex.common.MatrixBuilder;
import com.zalnomex.creation.edit.crop.Movable;

public class MovableTextView extends TextView implements Movable {

    private static final String TAG = MovableTextView.class.getSimpleName();

    /**
     * Copy of the latest display matrix. It stays identity until onDisplayMatrixChanged is called,
     * and until then saved coordinates equal view coordinates.
     */
    private final Matrix videoMatrix = new Matrix();

    public MovableTextView(Context context) {
        super(context);
        setupFocus();
    }

    public MovableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocus();
    }

    public MovableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFocus();
    }

    private void setupFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * getDrawingRect gives the view's own bounds; offsetTo moves them to the view's X and Y, so x
     * and y are tested in the parent's coordinates, rounded to whole pixels.
     */
    public boolean containsPoint(final float x, final float y) {
        Rect r = new Rect();
        getDrawingRect(r);
        r.offsetTo(Math.round(getX()), Math.round(getY()));

        return r.contains(Math.round(x), Math.round(y));
    }

    public void moveBy(final float x, final float y) {
        setX(getX() + x);
        setY(getY() + y);
    }

    public Bundle saveState() {
        final Bundle bundle;
        // With empty text the method returns null, so no position is saved, and restoreState
        // ignores a null bundle.
        if (TextUtils.isEmpty(getText().toString())) {
            bundle = null;
        } else {
            bundle = new Bundle();
            bundle.putFloatArray("real_position", getCoordsForSaveInstance());
        }
        return bundle;
    }

    private Bundle pendingState = null;

    public void restoreState(final Bundle bundle) {
        if (bundle != null && bundle.containsKey("real_position")) {
            // A copy is kept so the position can be applied again at the next changed layout.
            pendingState = new Bundle(bundle);
            setPosFromBundle(bundle);
        }
    }

    private void setPosFromBundle(Bundle bundle) {
        float[] realPosition = mapCoordsWithMatrix(bundle.getFloatArray("real_position"));
        setX(realPosition[0]);
        setY(realPosition[1]);
    }

    private float[] getCoordsForSaveInstance() {
        return getCoordsOnVideo();
    }

    // Maps saved video coordinates to view coordinates.
    private float[] mapCoordsWithMatrix(float[] savedPosition) {
        float[] result = new float[2];
        // mapPoints writes into result, leaving the saved array unchanged.
        videoMatrix.mapPoints(result, savedPosition);
        return result;
    }

    // Maps the view position through the inverse of the video matrix.
    public float[] getCoordsOnVideo() {
        float[] result = new float[] {getX(), getY()};
        // Example: a display matrix that scales by 2 and then translates x by 100 maps view x 300
        // to 100.
        new MatrixBuilder(videoMatrix)
                .invert()
                .build()
                .mapPoints(result);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The pending state is applied once, then dropped.
        if (pendingState != null && changed) {
            setPosFromBundle(pendingState);
            pendingState = null;
        }
    }

    @Override
    public void onBaseMatrixChanged(final Matrix baseMatrix) {
        // noop
    }

    @Override
    public void onDisplayMatrixChanged(final Matrix displayMatrix) {
        // The values are copied into the view's own matrix.
        videoMatrix.set(displayMatrix);
    }

    @Override
    public void onScaleMatrixChanged(final Matrix scaleMatrix) {
        // noop
    }
}
