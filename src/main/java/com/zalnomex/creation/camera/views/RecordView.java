/*
 * Draws a round record button: a filled circle in the configured color, with a full ring and a
 * clockwise progress arc from the top, both rings in the progress color. Sizes and colors come
 * from styled attributes read once in the constructor, which also sets up the paints. The ring
 * rectangles depend on the center, so they are rebuilt in onSizeChanged once the size is known.
 * Callers drive the arc through setProgress with a fraction from 0 to 1. Touches go to a
 * RecordTouchHandler, which gets this view at construction and the listener in setRecordListener.
 */
package com.zalnomex.creation.camera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnomex.creation.ResourceIds;

public class RecordView extends View {

    private final Paint fillPaint = new Paint();

    private final Paint backgroundPaint = new Paint();

    private final Paint progressPaint = new Paint();

    private int centerX;

    private int centerY;

    /**
     * Circle radius in pixels; it also sets the desired size in onMeasure and the bounds of both
     * rings.
     */
    private int radius = 0;

    private int color = Color.BLUE;

    /**
     * Stroke width of the full background ring only.
     */
    private int strokeWidth = 0;

    /**
     * Stroke width of the progress arc, and also the inset that places both rings inside the
     * circle.
     */
    private int progressStroke = 0;

    /**
     * Shared by the background ring and the progress arc, so the two differ only in width and
     * sweep.
     */
    private int progressColor = 0;

    private RectF progressRect = new RectF();

    private RectF backgroundRect = new RectF();

    /**
     * Fraction from 0 to 1 of a full turn that the arc covers.
     */
    private float progress = 0;

    private boolean recording;

    private RecordTouchHandler touchHandler = new RecordTouchHandler();

    private RecordListener recordListener;

    public RecordView(Context context) {
        this(context, null);
    }


    public RecordView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RecordView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(attributeSet);
    }

    private void readAttributes(AttributeSet attributeSet) {
        // Each attribute is read in its own try, so a value that can't be converted leaves only
        // that field at its initializer; the array is recycled after the last read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, ResourceIds.styleable.RecordView, 0, 0);
        try {
            radius = typedArray.getDimensionPixelSize(ResourceIds.styleable.RecordView_rvRadius, 0);
        } catch (UnsupportedOperationException exception) {
            // will be zero
        }

        try {
            color = typedArray.getColor(ResourceIds.styleable.RecordView_rvColor, Color.BLUE);
        } catch (UnsupportedOperationException exception) {
            // will be default
        }

        try {
            strokeWidth = typedArray.getDimensionPixelSize(ResourceIds.styleable.RecordView_rvStroke, 0);
        } catch (UnsupportedOperationException exception) {
            // will be zero
        }

        try {
            progressStroke = typedArray.getDimensionPixelSize(ResourceIds.styleable.RecordView_rvProgressStroke, 0);
        } catch (UnsupportedOperationException exception) {
            // will be zero
        }

        try {
            progressColor = typedArray.getColor(ResourceIds.styleable.RecordView_rvProgressColor, Color.WHITE);
        } catch (UnsupportedOperationException exception) {
            // will be zero
        }

        typedArray.recycle();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        // These setters push the read values into the paints; setProgressStroke here still sees a
        // zero center, so its rectangles only take real values in onSizeChanged.
        setColor(color);
        setStroke(strokeWidth);
        setProgressColor(progressColor);
        setProgressStroke(progressStroke);

        // The handler gets this view now; it gets the listener later, in setRecordListener.
        touchHandler.setView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Desired size is the diameter plus padding, e.g. radius 40 and 8 px of padding per side
        // give 96.
        int widthSize = getPaddingLeft() + getPaddingRight() + radius * 2;
        int heightSize = getPaddingTop() + getPaddingBottom() + radius * 2;

        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureDimension(widthSize, viewWidth, widthMeasureSpec),
                measureDimension(heightSize, viewHeight, heightMeasureSpec));
    }

    /**
     * Picks the size for one axis: EXACTLY takes the spec size, while AT_MOST and UNSPECIFIED cap
     * the desired size at the spec size; 96 under AT_MOST 200 stays 96, and under EXACTLY 300 it
     * becomes 300.
     */
    private int measureDimension(int layoutSize, int viewSize, int measureSpec) {
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int result = layoutSize;
        switch (measureMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(layoutSize, measureSize);
                result = Math.min(result, viewSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.min(layoutSize, viewSize);
                break;
            case MeasureSpec.EXACTLY:
                result = measureSize;
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle is centered in the whole view, not in the padded content area.
        centerX = w / 2;
        centerY = h / 2;
        // Rebuilds both ring rectangles around the new center with the current stroke.
        setProgressStroke(progressStroke);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // -90 degrees starts both arcs at the top, and they sweep clockwise.
        final int startAngle = -90;
        // Maps the fraction to degrees, e.g. 0.25 gives 90; the int cast drops fractions of a
        // degree.
        final int progressAngle = (int) interpolate(0, 360, progress);
        final int backgroundAngle = 360;
        // The filled circle is drawn first so the rings paint over it.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.save();
        canvas.drawArc(backgroundRect, startAngle, backgroundAngle, false, backgroundPaint);
        canvas.drawArc(progressRect, startAngle, progressAngle, false, progressPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The handler sees every event first; whether the event is consumed is left to super.
        touchHandler.onTouch(event);
        return super.onTouchEvent(event);
    }

    public void setProgress(float progress) {
        final float startPoint = 0f;
        final float endPoint = 1f;
        // Values outside 0..1 are ignored, which keeps the old progress and skips the redraw.
        if (progress < startPoint || progress > endPoint) return;
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private void setStroke(int stroke) {
        this.strokeWidth = stroke;
        backgroundPaint.setStrokeWidth(stroke);
    }

    private void setProgressStroke(int progressStroke) {
        this.progressStroke = progressStroke;
        // The background ring is inset by the full progress stroke and the progress arc by half of
        // it, so the arc's outer edge lies on the circle's rim; with center (60,60), radius 50 and
        // stroke 10 the background spans 20..100 and the progress arc 15..105.
        backgroundRect.set(centerX - radius + this.progressStroke, centerY - radius + this.progressStroke,
                centerX + radius - this.progressStroke, centerY + radius - this.progressStroke);

        progressRect.set(centerX - radius + this.progressStroke / 2, centerY - radius + this.progressStroke / 2,
                centerX + radius - this.progressStroke / 2, centerY + radius - this.progressStroke / 2);
        progressPaint.setStrokeWidth(progressStroke);
    }

    private void setColor(int color) {
        this.color = color;
        fillPaint.setColor(color);
    }

    private void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        // Both ring paints take this one color.
        backgroundPaint.setColor(progressColor);
        progressPaint.setColor(progressColor);
    }

    /**
     * Linear interpolation: proportion 0 returns a and 1 returns b.
     */
    private static float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    @Nullable
    public RecordListener getRecordListener() {
        return recordListener;
    }

    public void setRecordListener(@NonNull RecordListener recordListener) {
        // empty listener; setting it makes the view clickable
        setOnClickListener(view -> {
        });
        this.recordListener = recordListener;
        // The touch handler gets the same listener.
        this.touchHandler.setListener(recordListener);
    }

    public void toggleRecording() {
        // Only flips the flag; no redraw is requested.
        this.recording = !recording;
    }

    public void stopRecording() {
        recording = false;
    }

    public void startRecording() {
        recording = true;
    }

}
