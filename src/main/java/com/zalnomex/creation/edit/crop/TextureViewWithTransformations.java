/*
 * Displays content in a TextureView with one transform matrix built from three inputs: the content
 * aspect ratio, a normalized zoom rectangle and a normalized available-area rectangle. Every
 * setter, and every size change, recomputes the whole matrix. The new matrix is published through
 * a BehaviorSubject and then applied with setTransform. Observers therefore get the content's
 * on-screen rectangle, and late subscribers get the most recent one immediately.
 * animateTransformation tweens the zoom and available-area rectangles together, and each frame
 * goes back through the setters.
 */
package com.zalnomex.creation.edit.crop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;

import com.zalnomex.common.MatrixBuilder;
import com.zalnomex.common.RectFEvaluator;
import com.zalnomex.common.utils.Logger;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import static com.zalnomex.creation.edit.crop.TransformUtils.aspectMatrix;
import static com.zalnomex.creation.edit.crop.TransformUtils.mapNormalizedRect;
import static com.zalnomex.creation.edit.crop.TransformUtils.rectToRectMatrix;
import static com.zalnomex.creation.edit.crop.TransformUtils.transformRect;

public class TextureViewWithTransformations extends TextureView {

    /**
     * Content width divided by height; stays -1 until setContentAspect is called.
     */
    private float aspectRatio = -1;
    /**
     * Holds the latest applied matrix; getVideoOnScreenRect and observeVideoRect both read from
     * it.
     */
    private BehaviorSubject<Matrix> transformSubject = BehaviorSubject.create();
    /**
     * Set only in onSizeChanged and stays empty until then; computeMatrix uses it as the base for
     * availableArea.
     */
    private RectF viewRect = new RectF();
    /**
     * Fractions of the view (0..1) where the zoomed content is fitted; the default covers the
     * whole view.
     */
    private RectF availableArea = new RectF(0, 0, 1, 1);
    /**
     * Fractions (0..1) of the aspect-fitted content rectangle that are shown inside availableArea.
     */
    private RectF zoom = new RectF(0, 0, 1, 1);

    public TextureViewWithTransformations(Context context) {
        super(context);
    }

    public TextureViewWithTransformations(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureViewWithTransformations(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setZoom(RectF normalizedRect) {
        this.zoom = normalizedRect;
        applyTransform();
    }

    public void setAvailableAreaModification(RectF normalizedRect) {
        this.availableArea = normalizedRect;
        applyTransform();
    }

    /**
     * Both animators run for 300 ms side by side. Each frame can recompute and re-apply the matrix
     * once per animator.
     */
    public void animateTransformation(RectF newAvailable, RectF newRect) {
        final AnimatorSet animatorSet = new AnimatorSet();
        Animator animator2 = availableAreaAnimator(newAvailable);
        Animator animator1 = zoomAnimator(newRect);
        animatorSet.playTogether(animator2, animator1);
        animatorSet.start();
    }

    private Animator zoomAnimator(RectF newRect) {
        // Starts from the current zoom rectangle, so a new animation picks up wherever the last
        // setZoom left it.
        final Animator animator = ValueAnimator.ofObject(new RectFEvaluator(), zoom, newRect);
        animator.setDuration(300);
        ((ValueAnimator) animator).addUpdateListener(animation -> setZoom((RectF) animation.getAnimatedValue()));
        return animator;
    }

    private Animator availableAreaAnimator(RectF newAvailable) {
        final Animator animator = ValueAnimator.ofObject(new RectFEvaluator(), availableArea, newAvailable);
        animator.setDuration(300);
        ((ValueAnimator) animator).addUpdateListener(animation -> setAvailableAreaModification((RectF) animation.getAnimatedValue()));
        return animator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before applyTransform so the matrix is computed against the new size.
        viewRect = new RectF(0, 0, w, h);
        applyTransform();
    }

    public void setContentAspect(int contentWidth, int contentHeight) {
        Logger.debug("CropTextureView", "setContentAspect(", contentWidth, ", ", contentHeight, ")");
        if (contentWidth <= 0 || contentHeight <= 0) {
            throw new IllegalArgumentException(
                    "Size cannot be less or equal 0 (width = " + contentWidth + ",  " + contentHeight + ").");
        }
        // For example, 1920x1080 gives about 1.778; the check above ensures this never divides by
        // zero or goes negative.
        this.aspectRatio = (float) contentWidth / contentHeight;
        applyTransform();
    }

    private RectF getViewRect() {
        return new RectF(0,0,getWidth(), getHeight());
    }

    /**
     * Example: a 1000x500 view with square content has viewAspect 2 above aspect 1, so sx = 0.5
     * and dx = 250. That makes aspectBaseRect (250,0,750,500). With full zoom and full
     * availableArea, the CENTER fit onto (0,0,1000,500) has scale 1.
     */
    private Matrix computeMatrix() {
        RectF viewRect = getViewRect();
        // While aspectRatio is still -1, this is the identity matrix, so the content fills the
        // view.
        Matrix aspectMatrix = aspectMatrix(viewRect, aspectRatio);
        // transformRect maps in place, so the local viewRect and aspectBaseRect are the same
        // object; this is harmless because getViewRect returned a fresh copy.
        RectF aspectBaseRect = transformRect(viewRect, aspectMatrix);
        RectF baseRect = mapNormalizedRect(aspectBaseRect, zoom);
        RectF resultRect = mapNormalizedRect(this.viewRect, availableArea);
        Matrix zoomMatrix = rectToRectMatrix(baseRect, resultRect);
        Matrix result = new MatrixBuilder(aspectMatrix).concat(zoomMatrix).build();
        return result;
    }

    /**
     * onNext runs first, so subscribers see the new matrix before setTransform applies it to the
     * view.
     */
    private void applyTransform() {
        Matrix matrix = computeMatrix();
        transformSubject.onNext(matrix);
        setTransform(transformSubject.getValue());
    }

    public RectF getVideoOnScreenRect() {
        return transformRect(new RectF(0, 0, getWidth(), getHeight()), transformSubject.getValue());
    }

    /**
     * Each emitted matrix maps the full view bounds, using the width and height at the moment of
     * mapping.
     */
    public Observable<RectF> observeVideoRect() {
        return transformSubject.map(matrix -> transformRect(new RectF(0, 0, getWidth(), getHeight()), matrix));
    }
}
