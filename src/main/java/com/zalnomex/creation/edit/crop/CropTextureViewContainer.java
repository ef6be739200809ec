/*
 * Hosts a crop overlay on top of a zoomable texture view. On inflate it finds the texture view and
 * registers a CropController with it, then routes touches to that controller to move or resize the
 * crop rectangle. After each drag step it pans the image so the image still covers the crop, and
 * on release it zooms so the crop fills a set share of the container. The crop is drawn above the
 * children. Saved state holds the crop rectangle mapped through the base matrix plus an enabled
 * flag; restoring maps it back through the inverse and repeats the restore on the next layout
 * whose bounds changed.
 */
package com.zalnomex.creation.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zalnomex.common.MatrixBuilder;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.ResourceIds;

public class CropTextureViewContainer extends FrameLayout  {

    /**
     * Share of the container's width or height that the crop fills after a fit while cropping is
     * enabled; when cropping is disabled the ratio is 1, so the crop fills the container.
     */
    private float enabledFitRatio = 0.8f;
    private float disabledFitRatio = 1f;

    /**
     * Position of the previous touch event, so that each move passes the delta since the last
     * event rather than the delta since touch down.
     */
    float lastTouchX;
    float lastTouchY;
    /**
     * Hit code from the controller at touch down, kept for the whole gesture and passed to
     * handleMotion on every move.
     */
    int dragHandle;

    CropController cropController = null;

    private CropTextureView textureView;
    Bundle pendingState; // If restore state is called before layout.

    public CropTextureViewContainer(final Context context) {
        super(context);
    }

    public CropTextureViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Store references to views on creation.
        textureView = ViewUtils.findView(this, ResourceIds.id.texture_view);
        // The controller is created whether or not the texture view was found, but it is
        // registered as a movable only when the view exists.
        cropController = new CropController(this);
        if (textureView != null) {
            textureView.addMovable(cropController);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (cropController == null) {
            return super.onTouchEvent(event);
        }

        // The first switch drives the crop gesture only while crop is enabled; the second switch
        // runs for every event, so image gestures are re-enabled whatever the crop state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cropController.isCropEnabled()) {
                    dragHandle = cropController.getHit(event.getX(), event.getY());
                    // Hit 1 starts nothing, 32 moves the crop and any other hit resizes it.
                    if (dragHandle != 1) {
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        cropController.setMode(dragHandle == 32 ? CropAction.Move : CropAction.Grow);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (cropController.isCropEnabled()) {
                    // Deltas are measured from the previous event: a move from (100, 200) to (104,
                    // 195) passes dx 4 and dy -5.
                    cropController.handleMotion(dragHandle, event.getX() - lastTouchX, event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    // Runs after every step, so the image never lags behind a crop dragged past
                    // its edge.
                    keepCropInBounds(cropController);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cropController.isCropEnabled()) {
                    animateToFit(cropController);
                    cropController.setMode(CropAction.None);
                }
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // This is an exact float comparison, so any zoom other than exactly 1 leaves
                // gestures as they are until the finger is lifted.
                if (textureView.getScale() == 1f) {
                    // Keep image gestures enabled while the image is not zoomed.
                    textureView.setGesturesEnabled(true, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Re-enable image manipulation
                textureView.setGesturesEnabled(true, true);
                break;
        }

        // Returning true for every event, including a down that hit nothing, keeps this view
        // receiving the rest of the gesture.
        return true;
    }

    /**
     * Computes how far the crop's draw rect sticks out past the texture view's bounds and pans by
     * that amount. With boundLeft 50 and a crop left edge of 30, deltaLeft is 20 and the image
     * pans 20 to the right. With boundRight 500 and a crop right edge of 520, deltaRight is -20.
     * When both sides overflow, the left or top correction wins. The int casts truncate toward
     * zero.
     */
    private void keepCropInBounds(CropController controller) {
        RectF r = controller.getDrawRect();
        int deltaLeft = Math.max(0, textureView.boundLeft - (int) r.left);
        int deltaRight = Math.min(0, textureView.boundRight - (int) r.right);
        int deltaTop = Math.max(0, textureView.boundTop - (int) r.top);
        int deltaBottom = Math.min(0, textureView.boundBottom - (int) r.bottom);

        int deltaX = deltaLeft != 0 ? deltaLeft : deltaRight;
        int deltaY = deltaTop != 0 ? deltaTop : deltaBottom;

        if (deltaX != 0 || deltaY != 0) {
            // Move the image so that it covers the crop again.
            textureView.panBy(deltaX, deltaY);
        }
    }


    private void animateToFit(CropController controller) {
        // The fixed duration of 300 is passed straight through to zoomTo.
        animateZoomToFit(controller, 300f);
    }

    /**
     * The new scale is the smaller of the two container-to-crop ratios times the fit ratio,
     * multiplied by the current scale. Example: a 1000x800 container, a 500x500 draw rect, a fit
     * ratio of 0.8 and a current scale of 1 give widthScale 1.6 and heightScale 1.28, so newScale
     * is 1.28. The relative change is 0.28 / 1.28, about 0.22, which is above 0.1, so a zoom
     * starts. Changes of 10% or less are skipped. The pivot is the crop rect's centre mapped
     * through the display matrix.
     */
    private void animateZoomToFit(CropController controller, float duration) {
        // Get the crop area.
        RectF cropRect = controller.getDrawRect();

        // Calculate the new scale.
        float fitRatio;
        if (controller.isCropEnabled()) {
            // We are in crop mode.
            fitRatio = enabledFitRatio;
        } else {
            fitRatio = disabledFitRatio;
        }

        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();
        float widthScale = getMeasuredWidth() / cropWidth * fitRatio;
        float heightScale = getMeasuredHeight() / cropHeight * fitRatio;
        float newScale = Math.min(widthScale, heightScale) * textureView.getScale();
        if ((Math.abs(newScale - textureView.getScale()) / newScale) > 0.1) {
            float[] mappedPoints = new float[]{controller.getCropRect().centerX(), controller.getCropRect().centerY()};
            Matrix m = textureView.getDisplayMatrix();
            m.mapPoints(mappedPoints);

            // Animate to the new scale.
            textureView.zoomTo(newScale, mappedPoints[0], mappedPoints[1], duration);
        }

        // Runs whether or not a zoom was started.
        keepCropInBounds(controller);
    }

    /**
     * Does the same computation as animateZoomToFit but calls zoomTo without a duration; it is
     * used on layout and on restore.
     */
    private void zoomToFit(CropController controller) {
        // Get the crop area.
        RectF cropRect = controller.getDrawRect();

        // Calculate the new scale.
        float fitRatio;
        if (controller.isCropEnabled()) {
            // We are in crop mode.
            fitRatio = enabledFitRatio;
        } else {
            fitRatio = disabledFitRatio;
        }

        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();
        float widthScale = getMeasuredWidth() / cropWidth * fitRatio;
        float heightScale = getMeasuredHeight() / cropHeight * fitRatio;
        float newScale = Math.min(widthScale, heightScale) * textureView.getScale();
        if ((Math.abs(newScale - textureView.getScale()) / newScale) > 0.1) {
            float[] mappedPoints = new float[]{controller.getCropRect().centerX(), controller.getCropRect().centerY()};
            Matrix m = textureView.getDisplayMatrix();
            m.mapPoints(mappedPoints);

            // Zoom to the new scale.
            textureView.zoomTo(newScale, mappedPoints[0], mappedPoints[1]);
        }

        keepCropInBounds(controller);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the crop overlay appears on top of the image.
        super.dispatchDraw(canvas);

        if (cropController != null) {
            cropController.draw(canvas);
        }
    }

    /**
     * The crop rectangle mapped through the base matrix.
     **/
    public Rect getCropAreaRect() {
        if (cropController == null) {
            // With no controller this returns an empty rect; saveState never calls this method in
            // that case.
            return new Rect();
        }
        RectF cropRect = new RectF(cropController.getCropRect());
        textureView.getBaseMatrix().mapRect(cropRect);

        // Edges are rounded to the nearest whole pixel, so a left edge of 10.5 becomes 11.
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right), Math
                .round(cropRect.bottom));
    }

    /**
     * Maps a saved crop rectangle back through the inverse of the base matrix.
     **/
    private RectF mapToBaseMatrix(RectF r) {
        final RectF newCrop = new RectF();
        // Applies the inverse of the base matrix, undoing the mapping that getCropAreaRect applied
        // when the state was saved.
        new MatrixBuilder(textureView.getBaseMatrix()).invert().build().mapRect(newCrop, r);
        return newCrop;
    }

    public void restoreState(Bundle bundle) {
        // The view matrix is reset before the saved rectangle is applied, and the view then fits
        // the restored crop without animation.
        textureView.resetMatrix(); // Reset matrix.
        applyState(bundle);
        zoomToFit(cropController);
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        if (cropController != null) {
            // The rect is stored in base-matrix coordinates under the same keys that applyState
            // reads.
            bundle.putParcelable("crop_rect", getCropAreaRect());
            bundle.putBoolean("crop_rect_enabled", cropController.isCropEnabled());
        }
        return bundle;
    }

    /**
     * The controller must exist whenever the bundle holds either key, because it is used without a
     * null check.
     */
    private void applyState(final Bundle bundle) {
        if (bundle != null) {
            // Kept so that the state is applied again on the next layout.
            pendingState = bundle;

            if (bundle.containsKey("crop_rect")) {
                // The saved integer Rect is widened to a RectF before being mapped back through
                // the inverse base matrix.
                cropController.setCropRect(mapToBaseMatrix(new RectF((Rect) bundle.getParcelable("crop_rect"))));
            }

            if (bundle.containsKey("crop_rect_enabled")) {
                cropController.setCropEnabled(bundle.getBoolean("crop_rect_enabled"));
            }
        }
    }

    /**
     * Enable the crop area. This will invalidate the content and redraw.
     */
    public void enableCrop() {
        if (cropController != null) {
            cropController.setCropEnabled(true);
            // Fitting happens after the flag changes, so enabling fits the crop to 0.8 of the
            // container and disabling fits it to the full container.
            animateToFit(cropController);

            // Call to repaint.
            invalidate();
        }
    }

    /**
     * Disable the crop area. This will invalidate the content an redraw.
     */
    public void disableCrop() {
        if (cropController != null) {
            cropController.setCropEnabled(false);
            animateToFit(cropController);

            // Call to repaint.
            invalidate();
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // restoreState stores pendingState again through applyState, so clearing it on the
            // next line must come after that call, or the restore would repeat on every changed
            // layout.
            cropController.onLayout(true, left, top, right, bottom);
            if (pendingState != null) {
                restoreState(pendingState);
                pendingState = null;
            } else {
                zoomToFit(cropController);
            }
        }
    }
}
