/*
 * Implements a horizontal range selector that keeps its state as fractions from 0 to 1
 * (minNormalized, maxNormalized, curNormalized) and converts them to the caller's Number type only
 * in the public getters and listener callbacks, through normalizedToValue and NumberType. Touch
 * handling picks a thumb with getPressedThumb. moveThumb then turns the pointer x into a fraction
 * with pixelToNormalized, clamps it in setMinNormalized or setMaxNormalized, and shifts the other
 * bound when the selection would become shorter than minRange, longer than maxRange or inverted.
 * Those setters call updateThumbRects, which rebuilds the rectangles that onDraw and the hit tests
 * read. A PreviewStorage supplies bitmaps: setPreviewStorage registers this view as its listener
 * and works out how many previews fit across the bar, and onPreviewReady only redraws. All
 * geometry depends on the view width, so onSizeChanged reruns the bar, thumb and preview layout.
 */
package com.zalnomex.creation.edit.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.zalnomex.common.AspectRatios;
import com.zalnomex.common.ImageSaver;
import com.zalnomex.creation.AppResources;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The range value types can be one of Long, Double, Integer, Float, Short, Byte or BigDecimal.<br>
 * <br>
 * Draws a strip of previews under the selection and a line at the current position.
 */
public class CutTimeLineSeeker<T extends Number> extends AppCompatImageView implements PreviewStorage.PreviewListener {
    /**
     * Default color of the seeker line, #FF0000.
     */
    private static final int DEFAULT_SEEKER_COLOR = Color.parseColor("#FF0000");
    /**
     * Fallback absolute range, used by initDefaultRange when there are no XML attributes and by
     * readValue when an attribute is absent.
     */
    public final Integer defaultMin = 0;
    public final Integer defaultMax = 100;
    /**
     * Besides drawing captions, this paint fills the inner thumb rectangles and is passed when
     * drawing preview bitmaps.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shades the parts of the bar outside the selection.
     */
    private final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copy of linePaint with round caps, used for the grip line on each thumb; it stays null until
     * init has configured linePaint.
     */
    private Paint roundLinePaint = null;
    private final int defaultSeekWidth = 100;
    private final int defaultThumbHeight = 50;
    /**
     * Extra touch width, in pixels, that isInThumbArea adds on both sides of each selection edge.
     */
    private final int defaultPadding = 70;
    /**
     * Vertical growth, in pixels, added above and below the thumb that is currently pressed.
     */
    private final int defaultPaddingSecond = 20;
    private final int defaultMargin = 20;
    /**
     * Fraction of the thumb height covered by its grip line; for a 60 px thumb each inset is (60 -
     * 24) / 2 = 18, leaving a 24 px line.
     */
    private final float thumbRatio = 0.4f;
    private float minThumbInset = 0;
    private float maxThumbInset = 0;
    /**
     * minNormalized stays in [0, 1 - minRange], maxNormalized in [minRange, 1] and curNormalized
     * in [0, 1] when set through their setters.
     */
    private double minNormalized = 0d;
    private double curNormalized = 0d;
    private double maxNormalized = 1d;
    /**
     * Limits on the selection length as fractions of the whole range: 0.5 allows at most half the
     * range and 0.01 requires at least 1%.
     */
    private double maxRange = 0.5d;
    private double minRange = 0.01d;
    /**
     * Thumb grabbed by the current gesture, or null; updateThumbRects also reads it to enlarge the
     * pressed thumb.
     */
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    /**
     * Distance from the finger to the grabbed selection edge at ACTION_DOWN, added in moveThumb so
     * the edge does not jump under the finger.
     */
    private float touchOffset = 0;
    /**
     * Caps on the preview size; Integer.MAX_VALUE means no cap unless an attribute sets one.
     */
    private int previewMaxWidth = Integer.MAX_VALUE;
    private int previewMaxHeight = Integer.MAX_VALUE;
    private final boolean valid = true;
    private T absoluteMin;
    private T absoluteMax;
    /**
     * Cached double forms of the absolute bounds, which every conversion uses; updateRangeValues
     * refreshes them.
     */
    private double minDouble;
    private double maxDouble;
    /**
     * Taken from absoluteMin; it decides the boxed type that normalizedToValue returns.
     */
    private NumberType numberType;
    private RangeSeekBarListener<T> listener;
    private boolean dragging;
    private int textSize;
    /**
     * Vertical space reserved above the bar for captions; all three values are zero when captions
     * are hidden.
     */
    private int textTopDistance;
    private int timeLabelHeight;
    /**
     * Full track between the padded edges; selectedRect below covers only the part between the min
     * and max bounds.
     */
    private RectF barRect;
    private RectF selectedRect = new RectF();
    /**
     * Stroke width of the selection border; half of it is added to the thumb rectangles and the
     * position line so they overlap the border.
     */
    private int borderStroke = 4;
    private int seekerStroke = 10;
    private int seekerColor = DEFAULT_SEEKER_COLOR;
    private RectF minThumbRect = new RectF();
    private RectF minInnerRect = new RectF();
    private RectF maxThumbRect = new RectF();
    private RectF maxInnerRect = new RectF();
    private int lineHeight = 50;
    private float touchX;
    private float touchY;
    /**
     * Id of the pointer whose x drives moveThumb; 255 holds until the first down event.
     */
    private int activePointerId = 255;
    private boolean showTimeCaptions = true;
    /**
     * Scaled touch slop in pixels, used to decide when a move becomes a drag.
     */
    private int touchSlop;
    private PreviewStorage previewStorage;
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Preview layout results written by updatePreviewLayout and read by onDraw.
     */
    private int previewCount = 0;
    private int previewInterval = 0;
    private float previewSpacing = 0;
    /**
     * Added to both horizontal paddings by the getPaddingLeft and getPaddingRight overrides,
     * leaving room for the thumbs outside the selection; init sets it to twice thumbWidth when
     * that attribute is read.
     */
    private int thumbPadding = 100;
    private int thumbWidth = 50;
    private int thumbCornerRadius = 20;

    /**
     * Each constructor ends in init, which reads styled attributes only when an AttributeSet is
     * given.
     */
    public CutTimeLineSeeker(Context context) {
        super(context);
        init(context, null);
    }

    public CutTimeLineSeeker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CutTimeLineSeeker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Returns a Float when the attribute holds a float resource, otherwise an Integer, and an
     * Integer default when the attribute is absent. The boxed type chosen here later fixes
     * numberType; for example, a minimum value of 0.5 makes the widget report Floats.
     */
    private T readValue(TypedArray args, int index, int defaultVal) {
        TypedValue typedValue = args.peekValue(index);
        if (typedValue == null) {
            return (T) Integer.valueOf(defaultVal);
        }
        return typedValue.type == TypedValue.TYPE_FLOAT
                ? (T) Float.valueOf(args.getFloat(index, defaultVal))
                : (T) Integer.valueOf(args.getInteger(index, defaultVal));
    }

    /**
     * Reads attributes, derives sizes and rectangles, then sets up paints. The rectangles computed
     * here use a width of zero and are rebuilt in onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            initDefaultRange();
        } else {
            // Without attributes the range comes from initDefaultRange instead.
            TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.SeekerStyleable.CutTimeLineSeeker, 0, 0);
            setRangeValues(
                    readValue(array, AppResources.SeekerStyleable.CutTimeLineSeeker_absoluteMinValue, defaultMin),
                    readValue(array, AppResources.SeekerStyleable.CutTimeLineSeeker_absoluteMaxValue, defaultMax));

            // Each attribute is read in its own try, so an UnsupportedOperationException for one
            // value keeps the field default and the remaining reads still run.
            try {
                lineHeight = array.getDimensionPixelSize(AppResources.SeekerStyleable.CutTimeLineSeeker_lineHeight, lineHeight);
            } catch (UnsupportedOperationException ignored) {
            }
            try {
                seekerStroke = array.getDimensionPixelSize(AppResources.SeekerStyleable.CutTimeLineSeeker_seekerStroke, seekerStroke);
            } catch (UnsupportedOperationException ignored) {
            }
            try {
                seekerColor = array.getColor(AppResources.SeekerStyleable.CutTimeLineSeeker_seekerColor, seekerColor);
            } catch (UnsupportedOperationException ignored) {
            }
            try {
                thumbWidth = array.getDimensionPixelSize(AppResources.SeekerStyleable.CutTimeLineSeeker_thumbWidth, thumbWidth);
                // Outer padding is twice the thumb width; for example, a 50 px thumb adds 100 px
                // to each side.
                thumbPadding = (thumbWidth << 1);
            } catch (UnsupportedOperationException ignored) {
            }
            try {
                thumbCornerRadius = array.getDimensionPixelSize(AppResources.SeekerStyleable.CutTimeLineSeeker_thumbRoundedCorner, thumbCornerRadius);
            } catch (UnsupportedOperationException ignored) {
            }
            try {
                showTimeCaptions = array.getBoolean(AppResources.SeekerStyleable.CutTimeLineSeeker_shouldShowTime, showTimeCaptions);
            } catch (UnsupportedOperationException ignored) {
            }

            try {
                previewMaxWidth = array.getDimensionPixelSize(AppResources.SeekerStyleable.CutTimeLineSeeker_seekerPreviewMaxWidth, previewMaxWidth);
            } catch (UnsupportedOperationException ignored) {
            }
            try {
                previewMaxHeight = array.getDimensionPixelSize(AppResources.SeekerStyleable.CutTimeLineSeeker_seekerPreviewMaxHeight, previewMaxHeight);
            } catch (UnsupportedOperationException ignored) {
            }
            // Returns the TypedArray to the framework; no reads may follow.
            array.recycle();
        }

        // initTextSizes must run before updateThumbRects, because the thumb rectangles are placed
        // below timeLabelHeight.
        updateRangeValues();
        initTextSizes();
        updateThumbRects();

        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        linePaint.setColor(seekerColor);
        linePaint.setStrokeWidth(seekerStroke);
        // Copied only after linePaint is fully configured, so it inherits colour and stroke width
        // and differs only in its cap.
        roundLinePaint = new Paint(linePaint);
        roundLinePaint.setStrokeCap(Paint.Cap.ROUND);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // A move must exceed this many pixels in x before ACTION_MOVE starts a drag when none is
        // active.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderStroke);
        // Fade colour comes from a colour resource, resolved through ContextCompat.
        fadePaint.setColor(android.support.v4.content.ContextCompat.getColor(context, AppResources.ColorResources.seeker_fade_part));
    }

    /**
     * With captions shown, the label height is text size plus the distances to the bar and to the
     * top; for example, 12 + 6 + 4 = 22 px. updateBarRect then uses it.
     */
    private void initTextSizes() {
        if (showTimeCaptions) {
            textSize = getResources().getDimensionPixelOffset(AppResources.DimenResources.edit_video_seeker_default_text_size);
            textTopDistance = getResources().getDimensionPixelOffset(AppResources.DimenResources.edit_video_seeker_default_text_distance_to_top);
            timeLabelHeight = textSize + getResources().getDimensionPixelOffset(AppResources.DimenResources.edit_video_seeker_default_text_distance_to_button) + textTopDistance;
        } else {
            // Hidden captions leave no label space; updateBarRect and updateThumbRects then fall
            // back to a fixed 20 px offset.
            textTopDistance = textSize = timeLabelHeight = 0;
        }
        updateBarRect();
    }

    /**
     * Replaces the absolute bounds but keeps the normalized positions, so the same fractions map
     * to new values. A min of 0.2 reads 20 with a 0–100 range and 200 after switching to 0–1000.
     * No redraw is requested.
     */
    public void setRangeValues(T min, T max) {
        this.absoluteMin = min;
        this.absoluteMax = max;
        updateRangeValues();
    }

    /**
     * The Integer defaults are cast to T, so numberType becomes INTEGER.
     */
    private void initDefaultRange() {
        absoluteMin = (T) defaultMin;
        absoluteMax = (T) defaultMax;
        updateRangeValues();
    }

    /**
     * The type comes only from absoluteMin; fromNumber throws IllegalArgumentException for a
     * Number subclass outside its list.
     */
    private void updateRangeValues() {
        this.minDouble = absoluteMin.doubleValue();
        this.maxDouble = absoluteMax.doubleValue();
        this.numberType = NumberType.fromNumber(absoluteMin);
    }

    /**
     * requestLayout is needed because onMeasure's height depends on timeLabelHeight; initTextSizes
     * also rebuilds the bar before the thumbs are rebuilt.
     */
    public void setShouldShowTimeCaptions(boolean showTimeCaptions) {
        this.showTimeCaptions = showTimeCaptions;
        initTextSizes();
        textPaint.setTextSize(textSize);
        updateThumbRects();
        requestLayout();
        invalidate();
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMin;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMax;
    }

    /**
     * Returns the minimum allowed length of the selection, in value units.
     *
     * @return The minimum selection length.
     */
    public T getSelectedMinRange() {
        // Goes through normalizedToValue, so with a 0–1000 range and minRange 0.01 this returns
        // 10.
        return normalizedToValue(minRange);
    }

    /**
     * A degenerate range (min equal to max) leaves no minimum length.
     */
    private void setSelectedMinRange(T value) {
        if (0 == (maxDouble - minDouble)) {
            setMinRangeFraction(0d);
        } else {
            setMinRangeFraction(valueToNormalized(value));
        }

    }

    public T getSelectedMaxRange() {
        return normalizedToValue(maxRange);
    }

    /**
     * A degenerate range sets the limit to 1, meaning no cap on the selection length.
     */
    public void setSelectedMaxRange(T value) {
        if (0 == (maxDouble - minDouble)) {
            setMaxRangeFraction(1d);
        } else {
            setMaxRangeFraction(valueToNormalized(value));
        }
    }

    public T getMinValue() {
        return normalizedToValue(minNormalized);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute
     *              minimum/maximum range.
     */
    public void setMinValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero
        // when normalizing.
        if (0 == (maxDouble - minDouble)) {
            setMinNormalized(0d);
        } else {
            // Clamped by setMinNormalized: with range 0–100 and minRange 0.01, a value of 150
            // gives 1.5, stored as 0.99. The max bound is not moved.
            setMinNormalized(valueToNormalized(value));
        }
    }

    public T getMaxValue() {
        return normalizedToValue(maxNormalized);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute
     *              minimum/maximum range.
     */
    public void setMaxValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero
        // when normalizing.
        if (0 == (maxDouble - minDouble)) {
            setMaxNormalized(1d);
        } else {
            // Clamped to [minRange, 1]: with range 0–100, a value of -10 gives -0.1, stored as
            // 0.01.
            setMaxNormalized(valueToNormalized(value));
        }
    }

    public T getSelectedCurValue() {
        return normalizedToValue(curNormalized);
    }

    public void setSelectedCurValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero
        // when normalizing.
        if (0 == (maxDouble - minDouble)) {
            setNormalizedCurValue(1d);
        } else {
            // Goes through setNormalizedCurValue, so the listener hears onCurrentOutOfRange if the
            // value falls outside the selection.
            setNormalizedCurValue(valueToNormalized(value));
        }
    }

    /**
     * Single listener; null is allowed because every callback site checks for it.
     */
    public void setOnRangeSeekBarChangeListener(RangeSeekBarListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Handles thumb selection and movement. Notifies listener callback on certain events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch go to other views.
        if (!isEnabled())
            return false;

        // Masking strips the pointer index bits so secondary pointer actions match their
        // constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A new finger becomes the active pointer; the grabbed thumb stays the same and only
            // the x that drives it changes.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                final int pointerIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(pointerIndex);
                touchY = event.getY(pointerIndex);
                touchOffset = 0;
                pressedThumb = getPressedThumb(touchX, touchY);
                // A touch outside both thumbs is consumed but starts no drag; later moves are
                // ignored because pressedThumb stays null.
                if (pressedThumb == null) {
                    return true;
                } else {
                    if (Thumb.MIN.equals(pressedThumb)) {
                        // For an edge at 300 and a finger at 280 the offset is +20, so moveThumb
                        // keeps working with the edge position rather than the finger.
                        touchOffset = selectedRect.left - event.getX(event.findPointerIndex(activePointerId));
                        if (listener != null) {
                            listener.onMinThumbPressed();
                        }
                    } else if (Thumb.MAX.equals(pressedThumb)) {
                        touchOffset = selectedRect.right - event.getX(event.findPointerIndex(activePointerId));
                        if (listener != null) {
                            listener.onMaxThumbPressed();
                        }
                    }
                }
                // A press on a thumb starts the drag at once, without waiting for the slop.
                setPressed(true);
                invalidate();
                beginDrag();
                moveThumb(event);
                // Keeps a scrolling parent from taking over the gesture once a thumb is held.
                requestParentNoIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (dragging) {
                        moveThumb(event);
                    } else {
                        // start dragging only once the touch moved past the slop
                        final int pointerIndex2 = event.findPointerIndex(activePointerId);
                        final float Xx = event.getX(pointerIndex2);
                        if (Math.abs(Xx - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            beginDrag();
                            moveThumb(event);
                            requestParentNoIntercept();
                        }
                    }
                    // When enabled, this fires on every move while a thumb is held, including
                    // moves before a drag has started.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeChanged(getMinValue(), getMaxValue());
                    }
                }
                break;
            // The up position is applied once more before the gesture ends; the range callback
            // fires on every up, even when no thumb was held.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setPressed(false);
                } else {
                    beginDrag();
                }
                moveThumb(event);
                endDrag();
                if (Thumb.MIN.equals(pressedThumb)) {
                    if (listener != null) {
                        listener.onMinThumbReleased();
                    }
                } else if (Thumb.MAX.equals(pressedThumb)) {
                    if (listener != null) {
                        listener.onMaxThumbReleased();
                    }
                }
                pressedThumb = null;
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(getMinValue(), getMaxValue());
                }
                // Runs after pressedThumb is cleared, so the enlarged pressed thumb shrinks back
                // to its normal height.
                updateThumbRects();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;
            // Cancel ends the drag without any listener callback.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    private void handlePointerUp(MotionEvent ev) {
        // Extracts the index of the pointer that lifted from the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // With two pointers, lifting index 0 hands control to index 1, and lifting any other
            // index hands it to index 0.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void moveThumb(MotionEvent ev) {
        // Finger x plus the offset recorded at ACTION_DOWN.
        final float eventX = ev.getX(ev.findPointerIndex(activePointerId)) + touchOffset;
        if (Thumb.MIN.equals(pressedThumb)) {
            double oldMinValue = minNormalized;
            // The local shadows the field and holds the value after clamping.
            double minNormalized = setMinNormalized(pixelToNormalized(eventX));
            // prevent inverting seeker bounds
            if (Math.abs(maxNormalized - minNormalized) < this.minRange || Math.abs(maxNormalized - minNormalized) > maxRange || (maxNormalized - minNormalized) <= 0) {
                // Shifts max by the same amount min moved, so the selection slides as a block.
                // With min 0.2, max 0.6 and maxRange 0.5, dragging min to 0.05 gives a length of
                // 0.55, so max becomes 0.05 - 0.2 + 0.6 = 0.45.
                setMaxNormalized(minNormalized - oldMinValue + maxNormalized);
            }
            if (listener != null) {
                listener.onMinValueChanged(getMinValue());
            }
        } else if (Thumb.CURRENT.equals(pressedThumb)) {
            // The current position is not clamped to the selection; setNormalizedCurValue reports
            // it through onCurrentOutOfRange instead.
            double curNormalized = pixelToNormalized(eventX);
            setNormalizedCurValue(curNormalized);
            if (listener != null) {
                listener.onCurrentValueChanged(getSelectedCurValue());
            }
        } else if (Thumb.MAX.equals(pressedThumb)) {
            double oldMaxValue = maxNormalized;
            double maxNormalized = setMaxNormalized(pixelToNormalized(eventX));
            // prevent inverting seeker bounds
            if (Math.abs(this.minNormalized - maxNormalized) < this.minRange || Math.abs(this.minNormalized - maxNormalized) > this.maxRange || (maxNormalized - this.minNormalized) <= 0) {
                // Mirror of the min case. With min 0.3, max 0.5 and minRange 0.01, dragging max to
                // 0.305 leaves a length of 0.005, so min becomes 0.305 - 0.5 + 0.3 = 0.105.
                setMinNormalized(maxNormalized - oldMaxValue + this.minNormalized);
            }
            if (listener != null) {
                listener.onMaxValueChanged(getMaxValue());
            }
        }
    }

    /**
     * Tells the parent view to not intercept touch events
     */
    private void requestParentNoIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * The dragging flag is read only by the touch handling.
     */
    void beginDrag() {
        dragging = true;
    }

    void endDrag() {
        dragging = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 200 px when the parent leaves the width unspecified.
        int width = 200;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // Height is caption space (or 20) plus bar height, vertical padding, border and 20; with
        // captions off, lineHeight 50, no padding and border 4 this gives 94. Vertical padding is
        // not overridden, so thumbPadding does not affect it.
        int height = (showTimeCaptions ? timeLabelHeight : 20) + lineHeight + getPaddingTop() + getPaddingBottom() + borderStroke + 20;

        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            // AT_MOST and EXACTLY specs can only shrink the wanted height here.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All three layouts depend on the width, which is first known at this point.
        updateBarRect();
        updateThumbRects();
        updatePreviewLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order matters: previews, then the fade over the unselected parts, the border, the
        // position line, the thumbs and finally the captions on top.
        drawPreviews(canvas, previewCount, previewInterval, previewWidth, previewSpacing);
        // Fade covers the bar from its left edge to the selection start; the next line covers from
        // the selection end to the bar's right edge.
        canvas.drawRect(barRect.left, barRect.top, selectedRect.left, barRect.bottom, fadePaint);
        canvas.drawRect(selectedRect.right, barRect.top, barRect.right, barRect.bottom, fadePaint);
        canvas.drawRect(selectedRect, borderPaint);
        float curXNormalized = normalizedToPixel(curNormalized);
        drawPositionLine(curXNormalized, canvas);
        // draw thumbs
        drawThumb(canvas, Thumb.MIN);
        drawThumb(canvas, Thumb.MAX);
        if (showTimeCaptions) {
            // Each label is centred on its thumb's inner edge; if the labels would overlap, each
            // is pushed out by half the overlap. With selectionMinX 100, widthMin 80 and
            // selectionMaxX 150, diff is 15, so the labels are drawn at 85 and 165.
            final int btp = getResources().getDimensionPixelOffset(AppResources.DimenResources.edit_video_seeker_lavle_text_lateral_padding);
            // The values are truncated to int and formatted by formatTime, which treats them as
            // milliseconds.
            String labelMin = formatTime(getMinValue().intValue());
            String labelMax = formatTime(getMaxValue().intValue());
            float widthMin = textPaint.measureText(labelMin) + btp;
            float widthMax = textPaint.measureText(labelMax) + btp;
            float selectionMinX = minInnerRect.right - widthMin * 0.5f;
            float selectionMaxX = maxInnerRect.left - widthMax * 0.5f;
            float diff = (selectionMinX + widthMin - selectionMaxX) / 2f;
            canvas.drawText(labelMin, selectionMinX - (diff > 0 ? diff : 0), textTopDistance + textSize, textPaint);
            canvas.drawText(labelMax, selectionMaxX + (diff > 0 ? diff : 0), textTopDistance + textSize, textPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves fractions, not values, nested next to the parent state under the SUPER key; a
        // restore maps them onto whatever absolute range is set then.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", minNormalized);
        bundle.putDouble("MAX", maxNormalized);
        bundle.putDouble("CUR", curNormalized);
        bundle.putDouble("MIN_R", minRange);
        bundle.putDouble("MAX_R", maxRange);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState. The fields are written directly,
        // bypassing the clamping setters and listener callbacks.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        minNormalized = bundle.getDouble("MIN");
        maxNormalized = bundle.getDouble("MAX");
        curNormalized = bundle.getDouble("CUR");
        minRange = bundle.getDouble("MIN_R");
        maxRange = bundle.getDouble("MAX_R");
    }

    private void drawPositionLine(float curXNormalized, Canvas canvas) {
        // Extends half the border width beyond the bar at both ends (integer division, so 2 px for
        // a stroke of 4) to cover the border.
        canvas.drawLine(curXNormalized, barRect.top - borderStroke / 2, curXNormalized, barRect.bottom + borderStroke / 2, linePaint);
    }

    /**
     * Preview i is requested at position i * previewInterval and drawn at the bar's left edge plus
     * i * (width + spacing); with width 60 and spacing 5 that is +0, +65, +130. Missing bitmaps
     * are skipped until onPreviewReady triggers another draw.
     */
    private void drawPreviews(Canvas canvas, int previewCount, long previewInterval, int previewWidth, float previewSpacing) {
        for (int i = 0; i < previewCount; i++) {
            Bitmap preview = previewStorage.getPreview(i * previewInterval);
            Pair<Float, Float> offset = new Pair<>(barRect.left + (previewWidth + previewSpacing) * i, barRect.top);
            if (preview != null) {
                canvas.drawBitmap(preview, offset.first, offset.second, textPaint);
            }
        }
    }

    /**
     * The square inner rectangle fills the selection-side half of each thumb, so only the outer
     * corners appear rounded. The grip line is centred and inset by thumbRatio. Thumb.CURRENT has
     * no case and draws nothing.
     */
    private void drawThumb(Canvas canvas, Thumb thumb) {
        switch (thumb) {
            case MIN:
                canvas.drawRect(minInnerRect, textPaint);
                canvas.drawRoundRect(minThumbRect, thumbCornerRadius, thumbCornerRadius, thumbPaint);
                canvas.drawLine(
                        minThumbRect.centerX(),
                        minThumbRect.top + minThumbInset,
                        minThumbRect.centerX(),
                        minThumbRect.bottom - minThumbInset,
                        roundLinePaint);
                break;
            case MAX:
                canvas.drawRect(maxInnerRect, textPaint);
                canvas.drawRoundRect(maxThumbRect, thumbCornerRadius, thumbCornerRadius, thumbPaint);
                canvas.drawLine(
                        maxThumbRect.centerX(),
                        maxThumbRect.top + maxThumbInset,
                        maxThumbRect.centerX(),
                        maxThumbRect.bottom - maxThumbInset,
                        roundLinePaint);
                break;
        }
    }

    /**
     * Decides which (if any) thumb is touched by the given coordinates.
     * If the touch is on top of both thumbs, then the one with more room to drag will be returned.
     *
     * @param x The x-coordinate of the touch event
     * @param y The y-coordinate of the touch event
     * @return The pressed thumb or null
     */
    private Thumb getPressedThumb(float x, float y) {
        Thumb pressedThumb = null;
        boolean minThumbPressed = isInThumbArea(x, y, Thumb.MIN);
        boolean maxThumbPressed = isInThumbArea(x, y, Thumb.MAX);
        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag them apart anymore.
            pressedThumb = (x / this.getWidth()) > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            pressedThumb = Thumb.MIN;
        } else if (maxThumbPressed) {
            pressedThumb = Thumb.MAX;
        }
        return pressedThumb;
    }

    /**
     * Decides if given coordinates in screen space lie within the touch area of the given thumb.
     *
     * @param x                The x-coordinate in screen space to check.
     * @param y                The y-coordinate in screen space to check.
     * @param whichTouchTarget Reference to enumeration constants of thumbs. The caller is
     *                         responsible for passing only the possible values: Thumb.MIN, Thumb.MAX.
     * @return true if the point is within thumb area.
     */
    private boolean isInThumbArea(float x, float y, Thumb whichTouchTarget) {
        // The hit box spans selectedRect vertically and runs from thumbWidth + 70 px outside each
        // edge to 70 px inside it. For a left edge at 300 with thumbWidth 50, that is x from 180
        // to 370. The enlarged height of a pressed thumb is not counted.
        boolean result = false;
        switch (whichTouchTarget) {
            case MIN:
                RectF minThumb = new RectF(selectedRect);
                minThumb.right = minThumb.left + defaultPadding;
                minThumb.left = minThumb.left - (thumbWidth + defaultPadding);
                result = minThumb.contains(x, y);
                break;
            case MAX:
                RectF maxThumb = new RectF(selectedRect);
                maxThumb.left = maxThumb.right - defaultPadding;
                maxThumb.right = maxThumb.right + (thumbWidth + defaultPadding);
                result = maxThumb.contains(x, y);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= 1 - normalized min range. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     * @return value for chaining
     */
    private double setMinNormalized(double value) {
        // With minRange 0.01, a value of 1.2 is stored as 0.99; moveThumb uses the returned
        // clamped value.
        this.minNormalized = Math.max(0d, Math.min(1d - minRange, value));
        updateThumbRects();
        invalidate();
        return this.minNormalized;
    }

    private void setNormalizedCurValue(double curNormalized) {
        // The max bound is exclusive here: a position equal to maxNormalized also counts as out of
        // range. Only onDraw reads this value, so no rectangles need rebuilding.
        this.curNormalized = Math.max(0d, Math.min(1d, curNormalized));
        if (this.curNormalized >= maxNormalized || this.curNormalized < minNormalized) {
            if (listener != null) {
                listener.onCurrentOutOfRange();
            }
        }
        invalidate();
    }

    /**
     * Sets normalized max value to value so that normalized min range <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     * @return value for chaining
     */
    private double setMaxNormalized(double value) {
        // The lower bound of minRange keeps room for the smallest allowed selection starting at 0.
        this.maxNormalized = Math.max(0d + minRange, Math.min(1d, value));
        updateThumbRects();
        invalidate();
        return this.maxNormalized;
    }

    /**
     * Sets normalized min range to value so that 0 <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min range to set.
     * @return value for chaining
     */
    private double setMinRangeFraction(double value) {
        // Only stores the limit; existing bounds are not adjusted to it.
        this.minRange = Math.max(0, Math.min(1, value));
        invalidate();
        return this.minRange;
    }

    /**
     * Sets normalized max range to value so that 0 <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max range to set.
     * @return value for chaining
     */
    private double setMaxRangeFraction(double value) {
        this.maxRange = Math.max(0, Math.min(1, value));
        invalidate();
        return this.maxRange;
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
     */
    private T normalizedToValue(double normalized) {
        // Linear interpolation, then rounding to two decimals before conversion: with range 0–100,
        // a fraction of 0.12345 gives 12.345, rounds to 12.35 and becomes 12 as INTEGER.
        double v = minDouble + ((maxDouble - minDouble) * normalized);
        // round to 2 digits
        return (T) numberType.convert(Math.round(v * 100) / (double) 100);
    }

    /**
     * Converts the given Number value to a normalized double.
     *
     * @param value The Number value to normalize.
     * @return The normalized double.
     */
    private double valueToNormalized(T value) {
        // Not clamped; with range 0–200, a value of 50 gives 0.25, and values outside the range
        // give fractions outside [0, 1].
        if (0 != maxDouble - minDouble) {
            return (value.doubleValue() - minDouble) / (maxDouble - minDouble);
        } else {
            // prevent division by zero, simply return 0.
            return 0d;
        }
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float normalizedToPixel(double normalizedCoord) {
        // Uses the overridden paddings, so thumbPadding is included: with width 1000 and paddings
        // of 100, a fraction of 0.5 maps to 100 + 0.5 * 800 = 500.
        return (float) (getPaddingLeft() + normalizedCoord * (getWidth() - (getPaddingLeft() + getPaddingRight())));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double pixelToNormalized(float screenCoord) {
        // Inverse of normalizedToPixel, clamped to [0, 1]: with the same layout, x=300 gives (300
        // - 100) / 800 = 0.25.
        int width = getWidth();
        int paddings = getPaddingLeft() + getPaddingRight();
        // A view no wider than its paddings has no track; 0 avoids dividing by zero or a negative
        // width.
        if (width <= paddings) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            return Math.min(1d, Math.max(0d, (screenCoord - getPaddingLeft()) / (width - paddings)));
        }
    }

    @Override
    public int getPaddingLeft() {
        // Every caller of this method sees the widened padding, including the bar rectangle and
        // the pixel conversions here.
        return super.getPaddingLeft() + thumbPadding;
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + thumbPadding;
    }

    @Override
    public void onPreviewReady(long position, Bitmap preview) {
        // The bitmap is not kept here; drawPreviews fetches it from the storage on the next draw.
        invalidate();
    }

    /**
     * Treats the value as milliseconds and wraps hours at 24: 3,725,000 gives "01:02:05", and
     * anything under an hour is shown as minutes and seconds only.
     */
    private String formatTime(long time) {
        long s = (time / 1000) % 60;
        long m = (time / (1000 * 60)) % 60;
        long h = (time / (1000 * 3600)) % 24;
        if (h == 0) {
            return String.format(Locale.getDefault(), "%02d:%02d", m, s);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
    }

    private void updateBarRect() {
        if (barRect == null) {
            barRect = new RectF();
        }
        // Uses the same vertical offset as updateThumbRects, so the bar and the selection line up.
        final int top = getPaddingTop() + (showTimeCaptions ? timeLabelHeight : 20);
        final int bottom = top + lineHeight;
        final int left = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();
        barRect.set(left, top, right, bottom);
    }

    private void updateThumbRects() {
        final int top = getPaddingTop() + (showTimeCaptions ? timeLabelHeight : 20);
        final int bottom = top + lineHeight;
        // Normalized bounds are truncated to whole pixels for the selection rectangle.
        final int left = (int) normalizedToPixel(minNormalized);
        final int right = (int) normalizedToPixel(maxNormalized);

        selectedRect.set(left, top, right, bottom);

        // Thumbs sit just outside the selection and overlap half the border; with a left edge at
        // 300, thumbWidth 50 and border 4, the min thumb spans x from 250 to 302.
        minThumbRect.set(selectedRect.left - thumbWidth, selectedRect.top - borderStroke / 2,
                selectedRect.left + borderStroke / 2,
                selectedRect.bottom + borderStroke / 2);
        if (pressedThumb == Thumb.MIN) {
            minThumbRect.top = minThumbRect.top - defaultPaddingSecond;
            minThumbRect.bottom = minThumbRect.bottom + defaultPaddingSecond;
        }
        minInnerRect.set(minThumbRect);
        // The inner rectangle drops the outer corner radius, leaving the square part beside the
        // selection.
        minInnerRect.left = minInnerRect.left + thumbCornerRadius;
        maxThumbRect.set(selectedRect.right - borderStroke / 2, selectedRect.top - borderStroke / 2,
                selectedRect.right + thumbWidth,
                selectedRect.bottom + borderStroke / 2);
        if (pressedThumb == Thumb.MAX) {
            maxThumbRect.top = maxThumbRect.top - defaultPaddingSecond;
            maxThumbRect.bottom = maxThumbRect.bottom + defaultPaddingSecond;
        }
        maxInnerRect.set(maxThumbRect);
        maxInnerRect.right = maxInnerRect.right - thumbCornerRadius;

        // Computed after any pressed enlargement, so the grip line scales with the taller thumb.
        minThumbInset = (minThumbRect.height() - minThumbRect.height() * thumbRatio) / 2f;
        maxThumbInset = (maxThumbRect.height() - maxThumbRect.height() * thumbRatio) / 2f;
    }

    private void updatePreviewLayout() {
        if (previewStorage != null) {
            // Skipped until the bar has a width; onSizeChanged calls this method again.
            if (!AspectRatios.isEqual(barRect.width(), 0)) {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The longest screen side bounds the width, so in practice the bar height limits
                // the preview size.
                float maxSizePx = Math.max(size.x, size.y);
                float maxHeight = barRect.height();

                final int displayWidth = previewStorage.getWidth();
                final int displayHeight = previewStorage.getHeight();
                Pair<Integer, Integer> previewSize;
                // For rotations of 90 and 270 degrees the source width and height are swapped
                // before fitting.
                switch (previewStorage.getRotation()) {
                    case 90:
                    case 270:
                        previewSize = ImageSaver.fitSize(displayHeight, displayWidth, maxSizePx, maxHeight);
                        break;
                    default:
                        previewSize = ImageSaver.fitSize(displayWidth, displayHeight, maxSizePx, maxHeight);
                }
                previewWidth = Math.min(previewSize.first, previewMaxWidth);
                previewHeight = Math.min(previewSize.second, previewMaxHeight);
                final int sliderWidth = (int) barRect.width();
                // Whole previews that fit; a bar of 800 with 150 px previews gives 5, with 50 px
                // left over and a spacing of 50 / 4 = 12.5.
                previewCount = (sliderWidth) / (previewWidth);
                // Time step between previews; for example, a duration of 10000 split into 5
                // previews gives 2000.
                previewInterval = Math.round(previewStorage.getDuration() / previewCount);
                // spread the leftover width evenly between previews
                previewSpacing = (float) (sliderWidth - previewCount * (previewWidth)) / (previewCount - 1);

                // Asks for as many previews as would fit across the longest screen side; for
                // example, 1920 / 150 = 12.
                previewStorage.calculatePreviews((int) maxSizePx / previewWidth, previewWidth, previewHeight);
            }
        }
    }

    public void setPreviewStorage(PreviewStorage previewStorage) {
        // Null is ignored. Each call registers this view as a listener and lays out at once if the
        // bar already has a width.
        if (previewStorage != null) {
            this.previewStorage = previewStorage;
            this.previewStorage.addListener(this);
            updatePreviewLayout();
        }
    }

    /**
     * Public counterpart to instance state, using its own keys; it stores only the three
     * positions, not the range limits.
     */
    public Bundle saveState() {
        Bundle result = new Bundle();
        result.putDouble("current_position", curNormalized);
        result.putDouble("max_range_value", maxNormalized);
        result.putDouble("min_range_value", minNormalized);
        return result;
    }

    /**
     * Writes fractions directly, without clamping or callbacks, then rebuilds the rectangles so
     * drawing matches. A null bundle is ignored.
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            curNormalized = savedState.getDouble("current_position");
            maxNormalized = savedState.getDouble("max_range_value");
            minNormalized = savedState.getDouble("min_range_value");
            updateThumbRects();
            invalidate();
        }
    }

    /**
     * Thumb constants (min, max and current position).
     */
    private static enum Thumb {
        MIN, MAX, CURRENT
    }

    /**
     * Utility enumeration used to convert between Numbers and doubles.
     */
    private enum NumberType {
        /**
         * Integral types convert by casting, which truncates toward zero (3.99 becomes 3 as
         * INTEGER); BIG_DECIMAL goes through BigDecimal.valueOf.
         */
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        public static <E extends Number> NumberType fromNumber(E value)
                throws IllegalArgumentException {
            // Checks in order against the seven boxed types; the first match decides the type.
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '"
                    + value.getClass().getName() + "' is not supported");
        }

        public Number convert(double value) {
            switch (this) {
                case LONG:
                    return (long) value;
                case DOUBLE:
                    return value;
                case INTEGER:
                    return (int) value;
                case FLOAT:
                    return (float) value;
                case SHORT:
                    return (short) value;
                case BYTE:
                    return (byte) value;
                case BIG_DECIMAL:
                    return BigDecimal.valueOf(value);
            }
            // Reached only for a constant without a case above; each of the seven constants has
            // one.
            throw new InstantiationError("can't convert " + this
                    + " to a Number object");
        }
    }

    /**
     * Callbacks for thumb presses and value changes of the seeker.
     */
    public interface RangeSeekBarListener<T> {
        /**
         * Fired on ACTION_DOWN when the max thumb is hit, before any movement.
         */
        void onMaxThumbPressed();

        /**
         * Fired from moveThumb on every processed event while the min thumb is held, including the
         * down and up events.
         */
        void onMinValueChanged(T value);

        /**
         * Fired on every ACTION_UP, and also on each move while a thumb is held if
         * notifyWhileDragging is set.
         */
        void onRangeChanged(T minValue, T maxValue);

        void onMaxThumbReleased();

        void onMaxValueChanged(T value);

        void onMinThumbPressed();

        void onCurrentValueChanged(T value);

        void onMinThumbReleased();

        /**
         * Fired by setNormalizedCurValue when the position is at or past the max bound or before
         * the min bound.
         */
        void onCurrentOutOfRange();
    }
}
