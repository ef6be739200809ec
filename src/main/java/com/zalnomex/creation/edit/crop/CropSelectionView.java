/*
 * Draws an adjustable crop rectangle and lets the user move or resize it by touch, keeping it
 * inside a bounding rectangle. setMaxPosition must come first: it sets the bound and resets the
 * selection to it, and setCropAspect, resetCropRect and setCropRect throw without it. A touch-down
 * picks a handle in startDrag and records offsets and an anchor. Each move and the release pass
 * the finger position through applyDrag, which clamps it to the bound and reshapes cropRect freely
 * or at a fixed aspect ratio. On release the listener receives the grabbed handle's name, and
 * onDraw paints the selection only while it is shown.
 */
package com.zalnomex.creation.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnomex.common.Callbacks;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creation.R;

import rx.functions.Action1;

public class CropSelectionView extends RelativeLayout {

    private static final Paint.Style STROKE_STYLE = Paint.Style.STROKE;

    private float viewWidth;
    private float viewHeight;

    private RectF maxRect;    // all crop selection rectangle has to be contained into this rectangle
    private RectF cropRect;   // this is the crop selection rectangle

    /**
     * Aspect ratio that is kept while resizing with a fixed ratio.
     */
    private float aspectRatio;

    /**
     * The offset is the distance from the touch point to the grabbed edge, so the edge keeps that
     * distance to the finger instead of jumping under it. Touching 5 px right of the left edge
     * gives offsetX = -5, and a move to eventX = 205 then puts the edge at 200. An axis with no
     * grabbed edge keeps offset 0.
     */
    private float offsetX;  // By using these coordinates and coordinates of MotionEvent
    private float offsetY;  // We can calculate new values for each dragging handle (corner, top, left, ...)
    private float anchorX;  // By using these coordinates we move rectangle
    private float anchorY;
    private RectF dragStartRect;  // crop rectangle at the start of the drag


    /**
     * Shared by the border, corner and grid drawing. Each of those sets its own stroke width
     * before drawing, so none depends on the width the previous one left behind.
     */
    private Paint linePaint = new Paint();
    private Paint shadowPaint = new Paint();

    /**
     * Set on touch-down and reset to NONE on release; while it is NONE, applyDrag changes nothing.
     */
    private SelectionHandle touchedHandle = SelectionHandle.NONE;

    /**
     * Gates onDraw, and the setters below only invalidate while it is true.
     */
    private boolean selectionActive;
    /**
     * When true, corner drags keep aspectRatio and border touches move the whole rectangle instead
     * of one edge. It is read at touch-down and on every drag step.
     */
    private boolean useFixedRatio;

    /**
     * Pixel sizes read from dimension resources in the constructor. minSize keeps drags from
     * shrinking the selection past about that width or height. touchInaccuracy is how far, on each
     * side, a touch may land from an edge or corner and still grab it.
     */
    private final int rectStrokeWidth;
    private final int cornerStrokeWidth;
    private final int gridStrokeWidth;
    private final int cornerLength;
    private final int minSize;
    private final float touchInaccuracy;

    /**
     * Never null, so endDrag can call it without a check; it receives the grabbed handle's name as
     * a String when a drag ends.
     */
    private Action1 cropRectListener = Callbacks::ignore;

    /**
     * Part of the selection grabbed at touch-down; NONE means the touch missed it.
     */
    private enum SelectionHandle {
        NONE, LEFT_TOP_CORNER, RIGHT_TOP_CORNER, LEFT_BOTTOM_CORNER, RIGHT_BOTTOM_CORNER,
        LEFT_BORDER, TOP_BORDER, RIGHT_BORDER, BOTTOM_BORDER, WHOLE_RECT
    }

    /**
     * The dimension fields are final and must be assigned here, before initView, which only sets
     * up the layout and paints.
     */
    public CropSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rectStrokeWidth = getResources().getDimensionPixelSize(R.dimen.crop_selection_rect_stroke_width);
        cornerStrokeWidth = getResources().getDimensionPixelSize(R.dimen.crop_selection_rect_corner_stroke_width);
        gridStrokeWidth = getResources().getDimensionPixelSize(R.dimen.crop_selection_grid_stroke_width);
        cornerLength = getResources().getDimensionPixelSize(R.dimen.crop_selection_rect_corner_length);
        minSize = getResources().getDimensionPixelSize(R.dimen.crop_selection_rect_min_size);
        touchInaccuracy = getResources().getDimensionPixelSize(R.dimen.crop_selection_touch_inaccuracy);

        initView();
    }

    public CropSelectionView(Context context) {
        this(context, null);
    }

    public CropSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Inflates the child layout into this view and prepares the two paints: lines are stroke-only
     * and the shadow uses the default fill. A background, even a transparent one, is set so the
     * layout runs onDraw, which a ViewGroup without one skips.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.crop_selection_view, this, true);
        // viewWidth and viewHeight start from this measure and follow later size changes in
        // onSizeChanged. drawShadow uses them as the outer edges of the shaded area.
        measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.crop_selection_line));
        linePaint.setStyle(STROKE_STYLE);
        // Zero means a hairline; each draw method replaces it with its own width.
        linePaint.setStrokeWidth(0);

        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.crop_selection_shadow));

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    /**
     * A null listener is replaced with a no-op so cropRectListener is never null.
     */
    public void setOnCropRectChange(Action1 listener) {
        cropRectListener = (listener == null) ? Callbacks::ignore : listener;
    }


    /**
     * Turns on drawing of the crop selection.
     */
    public void show() {
        selectionActive = true;
        invalidate();
    }

    /**
     * Turns off drawing of the crop selection.
     */
    public void hide() {
        selectionActive = false;
        invalidate();
    }

    /**
     * Copies the given rect twice, so the bound and the selection are separate objects and later
     * changes to the caller's rect affect neither. The selection resets to the whole bound, and
     * aspectRatio to the bound's width over height.
     */
    public void setMaxPosition(RectF rect) {
        maxRect = new RectF(rect);
        cropRect = new RectF(rect);

        aspectRatio = aspectOf(rect);

        if (selectionActive) {
            invalidate();
        }
    }

    /**
     * Replaces the selection with the largest rectangle of the given width-to-height ratio that
     * fits in maxRect, centred on the axis with room to spare. It makes that ratio the one
     * fixed-ratio drags keep, and throws if setMaxPosition has not been called.
     */
    public void setCropAspect(float aspect) {

        if (maxRect == null) {
            throw new UnsupportedOperationException("Max rect should be set before calling this method");
        }

        float newLeft;
        float newRight;
        float newTop;
        float newBottom;

        // A bound wider than the requested ratio keeps its full height and is trimmed equally left
        // and right. For a 400 x 200 bound at 0,0 and aspect 1, the width is 200, left = 0 + (400
        // - 200) / 2 = 100 and right = 400 - 100 = 300. Otherwise the full width is kept and the
        // height, width / aspect, is centred.
        if (aspectOf(maxRect) > aspect) {
            newTop = maxRect.top;
            newBottom = maxRect.bottom;

            float newWidth = (newBottom - newTop) * aspect;

            newLeft = maxRect.left + (maxRect.width() - newWidth) / 2;
            newRight = maxRect.right - (maxRect.width() - newWidth) / 2;
        } else {
            newLeft = maxRect.left;
            newRight = maxRect.right;

            float newHeight = (newRight - newLeft) / aspect;

            newTop = maxRect.top + (maxRect.height() - newHeight) / 2;
            newBottom = maxRect.bottom - (maxRect.height() - newHeight) / 2;
        }

        cropRect = new RectF(newLeft, newTop, newRight, newBottom);
        aspectRatio = aspect;

        if (selectionActive) {
            invalidate();
        }
    }

    /**
     * Makes the selection a copy of the whole bound again and takes its aspect ratio.
     */
    public void resetCropRect() {
        if (maxRect == null) {
            throw new UnsupportedOperationException("Max rect should be set before calling this method");
        }
        cropRect = new RectF(maxRect);
        aspectRatio = aspectOf(maxRect);

        if (selectionActive) {
            invalidate();
        }
    }

    /**
     * A rect not inside maxRect is reported through ErrorReporter rather than thrown, and the
     * whole bound is used in its place. Either way the selection is a copy and aspectRatio follows
     * the result.
     */
    public void setCropRect(RectF rect) {
        if (maxRect == null) {
            throw new UnsupportedOperationException("Max rect should be set before calling this method");
        }

        if (!maxRect.contains(rect)) {
            ErrorReporter.report(new IllegalArgumentException("Rect(" + rect + ") is bigger then max rect(" + maxRect + ")"));
            cropRect = new RectF(maxRect);
        } else {
            cropRect = new RectF(rect);
        }

        aspectRatio = aspectOf(cropRect);

        if (selectionActive) {
            invalidate();
        }
    }

    public void setUseFixedRatio(boolean useFixedRatio) {
        this.useFixedRatio = useFixedRatio;
    }

    /**
     * Both getters return the live objects, not copies, so a caller who changes them changes this
     * view's state; both are null before setMaxPosition.
     */
    public RectF getMaxRect() {
        return maxRect;
    }

    public RectF getCropRect() {
        return cropRect;
    }


    /**
     * Dispatches on the raw action. Returning true from the down event is what makes Android
     * deliver the following moves and the release to this view. Any other action, such as
     * ACTION_CANCEL, returns false and leaves touchedHandle unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float eventX = event.getX();
        float eventY = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return startDrag(eventX, eventY);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return moveDrag(eventX, eventY);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            return endDrag(eventX, eventY);
        } else {
            return false;
        }
    }

    /**
     * Hit-tests corners first, then borders, then the interior, so a touch near a corner grabs the
     * corner even though it also lies in a border zone. A border zone also needs the other
     * coordinate strictly between the rectangle's edges. With a fixed ratio a border touch moves
     * the whole rectangle. Returns false when nothing is grabbed, so the gesture is not consumed.
     */
    private boolean startDrag(float eventX, float eventY) {

        offsetX = 0;
        offsetY = 0;

        // Snapshot used only by WHOLE_RECT, which moves from the start position by the total
        // finger movement instead of adding small steps to cropRect.
        dragStartRect = new RectF(cropRect);

        if (Math.abs(eventX - cropRect.left) < touchInaccuracy && Math.abs(eventY - cropRect.top) < touchInaccuracy) {
            touchedHandle = SelectionHandle.LEFT_TOP_CORNER;
            offsetX = cropRect.left - eventX;
            offsetY = cropRect.top - eventY;
        } else if (Math.abs(eventX - cropRect.right) < touchInaccuracy && Math.abs(eventY - cropRect.top) < touchInaccuracy) {
            touchedHandle = SelectionHandle.RIGHT_TOP_CORNER;
            offsetX = cropRect.right - eventX;
            offsetY = cropRect.top - eventY;
        } else if (Math.abs(eventX - cropRect.left) < touchInaccuracy && Math.abs(eventY - cropRect.bottom) < touchInaccuracy) {
            touchedHandle = SelectionHandle.LEFT_BOTTOM_CORNER;
            offsetX = cropRect.left - eventX;
            offsetY = cropRect.bottom - eventY;
        } else if (Math.abs(eventX - cropRect.right) < touchInaccuracy && Math.abs(eventY - cropRect.bottom) < touchInaccuracy) {
            touchedHandle = SelectionHandle.RIGHT_BOTTOM_CORNER;
            offsetX = cropRect.right - eventX;
            offsetY = cropRect.bottom - eventY;
        } else if (Math.abs(eventX - cropRect.left) < touchInaccuracy && eventY > cropRect.top && eventY < cropRect.bottom) {
            touchedHandle = useFixedRatio ? SelectionHandle.WHOLE_RECT : SelectionHandle.LEFT_BORDER;
            offsetX = cropRect.left - eventX;
        } else if (Math.abs(eventX - cropRect.right) < touchInaccuracy && eventY > cropRect.top && eventY < cropRect.bottom) {
            touchedHandle = useFixedRatio ? SelectionHandle.WHOLE_RECT : SelectionHandle.RIGHT_BORDER;
            offsetX = cropRect.right - eventX;
        } else if (Math.abs(eventY - cropRect.top) < touchInaccuracy && eventX > cropRect.left && eventX < cropRect.right) {
            touchedHandle = useFixedRatio ? SelectionHandle.WHOLE_RECT : SelectionHandle.TOP_BORDER;
            offsetY = cropRect.top - eventY;
        } else if (Math.abs(eventY - cropRect.bottom) < touchInaccuracy && eventX > cropRect.left && eventX < cropRect.right) {
            touchedHandle = useFixedRatio ? SelectionHandle.WHOLE_RECT : SelectionHandle.BOTTOM_BORDER;
            offsetY = cropRect.bottom - eventY;
        } else if (cropRect.contains(eventX, eventY)) {
            touchedHandle = SelectionHandle.WHOLE_RECT;
        } else {
            touchedHandle = SelectionHandle.NONE;
        }

        // The anchor is where the grabbed edge was at touch-down, or the touch point itself on an
        // axis with no grabbed edge; WHOLE_RECT measures its movement from here.
        anchorX = offsetX + eventX;
        anchorY = offsetY + eventY;

        return touchedHandle != SelectionHandle.NONE;
    }

    /**
     * Adds the touch-down offset so the position passed on is where the grabbed edge should go.
     * Returns true even when nothing is grabbed.
     */
    private boolean moveDrag(float eventX, float eventY) {
        float x = eventX + offsetX;
        float y = eventY + offsetY;

        if (applyDrag(x, y)) {
            invalidate();
        }

        return true;
    }

    /**
     * Applies the final position like a move, then reports the handle name to the listener before
     * resetting the handle, so the next gesture starts from NONE.
     */
    private boolean endDrag(float eventX, float eventY) {
        float x = eventX + offsetX;
        float y = eventY + offsetY;

        if (applyDrag(x, y)) {
            invalidate();
        }

        if (touchedHandle != SelectionHandle.NONE) {
            cropRectListener.call(touchedHandle.name());
        }

        touchedHandle = SelectionHandle.NONE;

        return true;
    }

    /**
     * First clamps the target point into maxRect, so no edge can leave the bound: with
     * maxRect.left = 100, x = 80 becomes 100. Returns false only when nothing is grabbed. A step
     * that a minimum-size or bound check rejects still returns true and triggers a redraw.
     */
    private boolean applyDrag(float x, float y) {

        if (touchedHandle == SelectionHandle.NONE) {
            return false;
        }

        if (x < this.maxRect.left) x = this.maxRect.left;
        if (x > this.maxRect.right) x = this.maxRect.right;
        if (y < this.maxRect.top) y = this.maxRect.top;
        if (y > this.maxRect.bottom) y = this.maxRect.bottom;

        switch (touchedHandle) {
            case LEFT_TOP_CORNER:
                if (useFixedRatio) {
                    // With a fixed ratio the corner follows the axis along which the target point
                    // lies further inward from it. The other edge is derived from aspectRatio with
                    // the opposite corner kept still. For a selection 100..300 x 100..200 with
                    // aspectRatio 2 and a target of 140, 105: 40 > 5, so x leads and newY = 200 -
                    // (300 - 140) / 2 = 120, giving 160 x 80. If the derived edge would pass the
                    // bound or break minSize, the step is dropped.
                    if (x - cropRect.left > y - cropRect.top) {
                        if (x < cropRect.right - minSize) {
                            float newY = cropRect.bottom - (cropRect.right - x) / aspectRatio;
                            if (newY < cropRect.bottom - minSize && newY >= maxRect.top) {
                                setCropBounds(x, newY, cropRect.right, cropRect.bottom);
                            }
                        }
                    } else {
                        if (y < cropRect.bottom - minSize) {
                            float newX = cropRect.right - (cropRect.bottom - y) * aspectRatio;
                            if (newX < cropRect.right - minSize && newX >= maxRect.left) {
                                setCropBounds(newX, y, cropRect.right, cropRect.bottom);
                            }
                        }
                    }
                } else {
                    // Without a fixed ratio each axis is applied on its own. The second check
                    // reads cropRect after the first has already updated it. Free drags update
                    // aspectRatio after the switch.
                    if (x <= cropRect.right - minSize) {
                        setCropBounds(x, cropRect.top, cropRect.right, cropRect.bottom);
                    }

                    if (y <= cropRect.bottom - minSize) {
                        setCropBounds(cropRect.left, y, cropRect.right, cropRect.bottom);
                    }
                }
                break;
            case RIGHT_TOP_CORNER:
                // Mirror of the left-top case with the left and bottom edges kept still; inward
                // distances are measured from the right and top edges.
                if (useFixedRatio) {
                    if (cropRect.right - x > y - cropRect.top) {
                        if (x > cropRect.left + minSize) {
                            float newY = cropRect.bottom - (x - cropRect.left) / aspectRatio;
                            if (newY < cropRect.bottom - minSize && newY >= maxRect.top) {
                                setCropBounds(cropRect.left, newY, x, cropRect.bottom);
                            }
                        }
                    } else {
                        if (y < cropRect.bottom - minSize) {
                            float newX = cropRect.left + (cropRect.bottom - y) * aspectRatio;
                            if (newX > cropRect.left + minSize && newX <= maxRect.right) {
                                setCropBounds(cropRect.left, y, newX, cropRect.bottom);
                            }
                        }
                    }
                } else {
                    // Same per-axis update as the left-top case, with x applied to the right edge.
                    if (x >= cropRect.left + minSize) {
                        setCropBounds(cropRect.left, cropRect.top, x, cropRect.bottom);
                    }

                    if (y <= cropRect.bottom - minSize) {
                        setCropBounds(cropRect.left, y, cropRect.right, cropRect.bottom);
                    }
                }
                break;
            case LEFT_BOTTOM_CORNER:
                // Mirror of the left-top case with the right and top edges kept still.
                if (useFixedRatio) {
                    if (x - cropRect.left > cropRect.bottom - y) {
                        if (x < cropRect.right - minSize) {
                            float newY = cropRect.top + (cropRect.right - x) / aspectRatio;
                            if (newY > cropRect.top + minSize && newY <= maxRect.bottom) {
                                setCropBounds(x, cropRect.top, cropRect.right, newY);
                            }
                        }
                    } else {
                        if (y > cropRect.top + minSize) {
                            float newX = cropRect.right - (y - cropRect.top) * aspectRatio;
                            if (newX < cropRect.right - minSize && newX >= maxRect.left) {
                                setCropBounds(newX, cropRect.top, cropRect.right, y);
                            }
                        }
                    }
                } else {
                    if (x <= cropRect.right - minSize) {
                        setCropBounds(x, cropRect.top, cropRect.right, cropRect.bottom);
                    }

                    if (y >= cropRect.top + minSize) {
                        setCropBounds(cropRect.left, cropRect.top, cropRect.right, y);
                    }
                }
                break;
            case RIGHT_BOTTOM_CORNER:
                // Mirror of the left-top case with the left and top edges kept still.
                if (useFixedRatio) {
                    if (cropRect.right - x > cropRect.bottom - y) {
                        if (x > cropRect.left + minSize) {
                            float newY = cropRect.top + (x - cropRect.left) / aspectRatio;
                            if (newY > cropRect.top + minSize && newY <= maxRect.bottom) {
                                setCropBounds(cropRect.left, cropRect.top, x, newY);
                            }
                        }
                    } else {
                        if (y > cropRect.top + minSize) {
                            float newX = cropRect.left + (y - cropRect.top) * aspectRatio;
                            if (newX > cropRect.left + minSize && newX <= maxRect.right) {
                                setCropBounds(cropRect.left, cropRect.top, newX, y);
                            }
                        }
                    }
                } else {
                    if (x >= cropRect.left + minSize) {
                        setCropBounds(cropRect.left, cropRect.top, x, cropRect.bottom);
                    }

                    if (y >= cropRect.top + minSize) {
                        setCropBounds(cropRect.left, cropRect.top, cropRect.right, y);
                    }
                }
                break;
            // Border handles are only chosen at touch-down while useFixedRatio is false, so these
            // cases move one edge freely and recompute the ratio.
            case LEFT_BORDER:
                if (x < cropRect.right - minSize) {
                    setCropBounds(x, cropRect.top, cropRect.right, cropRect.bottom);
                    aspectRatio = aspectOf(cropRect);
                }
                break;
            case RIGHT_BORDER:
                if (x > cropRect.left + minSize) {
                    setCropBounds(cropRect.left, cropRect.top, x, cropRect.bottom);
                    aspectRatio = aspectOf(cropRect);
                }
                break;
            case TOP_BORDER:
                if (y < cropRect.bottom - minSize) {
                    setCropBounds(cropRect.left, y, cropRect.right, cropRect.bottom);
                    aspectRatio = aspectOf(cropRect);
                }
                break;
            case BOTTOM_BORDER:
                if (y > cropRect.top + minSize) {
                    setCropBounds(cropRect.left, cropRect.top, cropRect.right, y);
                    aspectRatio = aspectOf(cropRect);
                }
                break;
            // Moves dragStartRect by the total movement since touch-down. If that would push it
            // past a side of maxRect, it is placed against that side instead, keeping its width
            // and height. With maxRect.right = 400, a start of 250..350 and dx = 80, 350 + 80 >
            // 400, so the result is 300..400.
            case WHOLE_RECT:
                float dx = x - anchorX;
                float dy = y - anchorY;

                float left;
                float right;
                float top;
                float bottom;

                if (dx > 0) {
                    if (dragStartRect.right + dx <= this.maxRect.right) {
                        left = dragStartRect.left + dx;
                        right = dragStartRect.right + dx;
                    } else {
                        left = this.maxRect.right - dragStartRect.width();
                        right = this.maxRect.right;
                    }
                } else {
                    if (dragStartRect.left + dx >= this.maxRect.left) {
                        left = dragStartRect.left + dx;
                        right = dragStartRect.right + dx;
                    } else {
                        left = this.maxRect.left;
                        right = this.maxRect.left + dragStartRect.width();
                    }
                }

                // Same rule vertically, using dy against the top and bottom of maxRect.
                if (dy > 0) {
                    if (dragStartRect.bottom + dy <= this.maxRect.bottom) {
                        top = dragStartRect.top + dy;
                        bottom = dragStartRect.bottom + dy;
                    } else {
                        top = this.maxRect.bottom - dragStartRect.height();
                        bottom = this.maxRect.bottom;
                    }
                } else {
                    if (dragStartRect.top + dy >= this.maxRect.top) {
                        top = dragStartRect.top + dy;
                        bottom = dragStartRect.bottom + dy;
                    } else {
                        top = this.maxRect.top;
                        bottom = this.maxRect.top + dragStartRect.height();
                    }
                }

                setCropBounds(left, top, right, bottom);
                break;
        }
        // In free mode the ratio tracks the current shape, so turning fixed ratio on later locks
        // whatever shape the selection has then.
        if (!useFixedRatio) aspectRatio = aspectOf(cropRect);
        return true;
    }

    /**
     * Updates cropRect in place, so a rect obtained earlier from getCropRect sees the change.
     */
    private void setCropBounds(float left, float top, float right, float bottom) {
        this.cropRect.set(left, top, right, bottom);
    }

    /**
     * Float division: a zero height gives infinity or NaN rather than an exception.
     */
    private float aspectOf(RectF rect) {
        return rect.width() / rect.height();
    }


    /**
     * Keeps the shadow's outer edges matching the current view size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Shadow first, then border, corners and grid on top. Nothing is drawn while hidden, though
     * the view stays in the hierarchy.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (selectionActive) {
            drawShadow(canvas);
            drawBorder(canvas);
            drawCorners(canvas);
            drawGrid(canvas);
        }
    }

    /**
     * Four bands: full-width strips above and below the selection, and side strips only between
     * its top and bottom, so no area is painted twice.
     */
    private void drawShadow(Canvas canvas) {
        canvas.drawRect(0, 0, viewWidth, cropRect.top, shadowPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadowPaint);
        canvas.drawRect(cropRect.right, cropRect.top, viewWidth, cropRect.bottom, shadowPaint);
        canvas.drawRect(0, cropRect.bottom, viewWidth, viewHeight, shadowPaint);
    }

    private void drawBorder(Canvas canvas) {
        linePaint.setStrokeWidth(rectStrokeWidth);
        canvas.drawRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom, linePaint);
    }

    /**
     * Each corner is an L of two lines of cornerLength. Both legs reach half the stroke width past
     * the corner point, so their square ends overlap and the corner looks closed.
     * cornerStrokeWidth / 2 is integer division: a width of 5 gives 2.
     */
    private void drawCorners(Canvas canvas) {

        linePaint.setStrokeWidth(cornerStrokeWidth);

        // Left top corner
        canvas.drawLine(cropRect.left - cornerStrokeWidth / 2, cropRect.top,
                cropRect.left - cornerStrokeWidth / 2 + cornerLength, cropRect.top, linePaint);
        canvas.drawLine(cropRect.left, cropRect.top - cornerStrokeWidth / 2,
                cropRect.left, cropRect.top - cornerStrokeWidth / 2 + cornerLength, linePaint);

        // Right top corner
        canvas.drawLine(cropRect.right - cornerLength + cornerStrokeWidth / 2, cropRect.top,
                cropRect.right + cornerStrokeWidth / 2, cropRect.top, linePaint);
        canvas.drawLine(cropRect.right, cropRect.top - cornerStrokeWidth / 2,
                cropRect.right, cropRect.top - cornerStrokeWidth / 2 + cornerLength, linePaint);

        // Left bottom corner
        canvas.drawLine(cropRect.left, cropRect.bottom - cornerLength + cornerStrokeWidth / 2,
                cropRect.left, cropRect.bottom + cornerStrokeWidth / 2, linePaint);
        canvas.drawLine(cropRect.left - cornerStrokeWidth / 2, cropRect.bottom,
                cropRect.left + cornerLength - cornerStrokeWidth / 2, cropRect.bottom, linePaint);

        // Right bottom corner
        canvas.drawLine(cropRect.right - cornerLength + cornerStrokeWidth / 2, cropRect.bottom,
                cropRect.right + cornerStrokeWidth / 2, cropRect.bottom, linePaint);
        canvas.drawLine(cropRect.right, cropRect.bottom - cornerLength + cornerStrokeWidth / 2,
                cropRect.right, cropRect.bottom + cornerStrokeWidth / 2, linePaint);
    }

    /**
     * Rule-of-thirds lines: for a selection with left 0 and width 300, the vertical lines sit at
     * 100 and 200. The horizontal ones split the height the same way.
     */
    private void drawGrid(Canvas canvas) {

        linePaint.setStrokeWidth(gridStrokeWidth);

        canvas.drawLine(cropRect.left + cropRect.width() / 3, cropRect.top,
                cropRect.left + cropRect.width() / 3, cropRect.bottom, linePaint);
        canvas.drawLine(cropRect.left + cropRect.width() * 2 / 3, cropRect.top,
                cropRect.left + cropRect.width() * 2 / 3, cropRect.bottom, linePaint);

        canvas.drawLine(cropRect.left, cropRect.top + cropRect.height() / 3,
                cropRect.right, cropRect.top + cropRect.height() / 3, linePaint);
        canvas.drawLine(cropRect.left, cropRect.top + cropRect.height() * 2 / 3,
                cropRect.right, cropRect.top + cropRect.height() * 2 / 3, linePaint);
    }
}
