/*
 * Keeps an editable text at the largest font size that fits its box, between minTextSize and an
 * upper bound set through setTextSize. Changes to the text, size, line limits, minimum and view
 * size call resizeText. resizeText works out the box from the view or its parent. findBestTextSize
 * then either returns a cached size for the exact current text or runs a binary search, in which
 * checkFit lays the text out at each trial size. The chosen size is applied through the superclass
 * in pixels, so textSize only holds the upper bound. The cache is keyed by text alone, so it is
 * cleared whenever the box or limits change.
 */
package com.zalnomex.creation.edit.stickers.text;

import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;

import java.util.HashMap;

/**
 * Edit text that shrinks its font, between minTextSize and the size last set through setTextSize,
 * until the text fits the view's available box. Found sizes are cached by text.
 */
public class AdjustableEditText extends AppCompatEditText {

    private final String logTag = "AdjustableEditText";

    /**
     * Stays false while the superclass constructor runs, because init sets it only at its end.
     * This lets resizeText return early when overridden setters are called before this class's
     * fields and cache exist.
     */
    private boolean autoSizeEnabled;
    private boolean cacheEnabled;

    private TextPaint textPaint;

    /**
     * Upper bound of the search in pixels, not the size shown; the shown size is set through
     * super.setTextSize.
     */
    private float textSize;
    private float minTextSize;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    /**
     * -1 means no line limit; 1 switches checkFit to single-line measuring.
     */
    private int maxLines;

    /**
     * Scratch rectangles reused on every check; both are kept at the origin so contains compares
     * only width and height.
     */
    private RectF textBounds = new RectF();
    private RectF targetBounds = new RectF();

    /**
     * Best size per exact text string, valid only for the current box, limits, line spacing and
     * size bounds.
     */
    private HashMap<String, Integer> sizeCache;

    public AdjustableEditText(final Context context) {
        super(context);

        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
        this.minTextSize = 20;
        // Placeholder; init overwrites it with the text size the superclass already holds, in
        // pixels.
        textSize = 150;
        cacheEnabled = true;
        autoSizeEnabled = false;
        init();
    }

    public AdjustableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
        this.minTextSize = 20;
        textSize = 150;
        cacheEnabled = true;
        autoSizeEnabled = false;
        init();
    }

    public AdjustableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        lineSpacingMultiplier = 1;
        lineSpacingExtra = 0;
        this.minTextSize = 20;
        textSize = 150;
        cacheEnabled = true;
        autoSizeEnabled = false;
        init();
    }

    private void init() {
        // Separate paint, so the trial sizes set in checkFit don't change the size the view draws
        // with.
        textPaint = new TextPaint(getPaint());
        textSize = getTextSize();
        // A zero left from the field default becomes -1, meaning no limit; a nonzero value already
        // stored is kept.
        if (maxLines == 0) {
            maxLines = -1;
        }
        sizeCache = new HashMap<>();
        autoSizeEnabled = true;
    }

    public void setTextInitially(final CharSequence text) {
        // Deferred to the view's message queue and skipped if the view is no longer attached; the
        // cursor is then placed after the last character.
        post(() -> {
            if (isAttachedToWindow()) {
                setText(text);
                setSelection(length());
            }
        });
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);
        // Every text assignment, including those made by the superclass, reruns the fit.
        resizeText();
    }

    @Override
    public void setTextSize(final float size) {
        // The argument is taken as sp and stored as a pixel upper bound, e.g. 24 sp at a scaled
        // density of 2 gives 48 px; the view's shown size comes from resizeText.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        sizeCache.clear();
        resizeText();
    }

    @Override
    public void setMaxLines(final int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        clearSizeCache();
        resizeText();
    }

    @Override
    public int getMaxLines() {
        // Returns the tracked value, with -1 for no limit.
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        clearSizeCache();
        resizeText();
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        } else {
            // Leaving single-line mode removes the line limit.
            maxLines = -1;
        }
        clearSizeCache();
        resizeText();
    }

    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        // The line count is used as a maximum, so layouts with fewer lines also fit.
        maxLines = lines;
        clearSizeCache();
        resizeText();
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        sizeCache.clear();
        resizeText();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the StaticLayout built in checkFit.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
        clearSizeCache();
    }

    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        clearSizeCache();
        resizeText();
    }

    private void clearSizeCache() {
        // Null while the superclass constructor runs, before init creates the map.
        if (sizeCache != null) {
            sizeCache.clear();
        }
    }

    private void resizeText() {
        if (!autoSizeEnabled) {
            return;
        }

        final int width = getAvailableWidth();

        // Compound paddings include any drawables beside the text as well as plain padding. Before
        // the view is measured these sizes come out zero or negative, so no trial size fits and
        // the minimum is used.
        final int targetWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        final int targetHeight = getAvailableHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();

        targetBounds.offsetTo(0, 0);
        targetBounds.right = targetWidth;
        targetBounds.bottom = targetHeight;

        // Both bounds are truncated to whole pixels; the search tests sizes from the minimum up to
        // one below textSize.
        final int newTextSize = findBestTextSize((int) minTextSize, (int) textSize, targetBounds);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    /**
     * With WRAP_CONTENT the view's own width follows its text, so the parent's inner width is
     * used, e.g. a 1080 px parent with 16 px padding per side gives 1048. Without layout params
     * the view's own measured width is used.
     */
    public int getAvailableWidth() {
        int width;
        if (getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getParent() instanceof View) {
            final View parent = (View)getParent();
            width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        } else {
            width = getMeasuredWidth();
        }
        return width;
    }

    /**
     * Same rule as getAvailableWidth, applied to heights and vertical padding.
     */
    public int getAvailableHeight() {
        int height;
        if (getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && getParent() instanceof View) {
            final View parent = (View)getParent();
            height = parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        } else {
            height = getMeasuredHeight();
        }
        return height;
    }

    @Override
    protected void onTextChanged(final CharSequence text,
                                 final int start,
                                 final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        resizeText();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Cleared before the size check, since cached sizes were found for the old box.
        sizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            resizeText();
        }
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // Back hides the keyboard and returns false, so the event is not consumed here and still
        // reaches later key handling, such as the caption dialog's key listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtils.hideKeyboard((View)this);
            Logger.debug(logTag, String.format("onKeyPreIme(%d, %s) soft keyboard hidden", keyCode, event));
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Finds the largest text size that fits into the target rect, cached by text when enabled.
     */
    private int findBestTextSize(final int start, final int end, final RectF targetRect) {
        final int result;

        if (!cacheEnabled) {
            result = searchBestSize(start, end, targetRect);
            Logger.debug(logTag,
                     String.format("findBestTextSize(%d, %d, %s) no cache - found size %d",
                                                     start, end, targetRect, result));
        } else {
            // Keyed by the text itself: texts of one length can differ in width.
            final String key = getText().toString();
            Integer size = sizeCache.get(key);
            if (size != null) {
                result = size;
                Logger.debug(logTag,
                         String.format("findBestTextSize(%d, %d, %s) found cached size %d",
                                                         start, end, targetRect, result));
            } else {
                size = searchBestSize(start, end, targetRect);
                sizeCache.put(key, size);
                result = size;
                Logger.debug(logTag,
                         String.format("findBestTextSize(%d, %d, %s) found new size %d",
                                                         start, end, targetRect.toString(), result));
            }
        }
        return result;
    }

    private int searchBestSize(final int start, final int end, final RectF targetRect) {
        // Binary search over start to end - 1 for the largest size checkFit accepts, falling back
        // to start when none fits. Example with start 20, end 150 and sizes up to 90 fitting: 84
        // fits; 117, 100 and 92 don't; 88 and 90 fit; 91 doesn't. The loop stops with upper bound
        // 90, which is returned.
        int result = start;
        int lowerBound = start;
        int upperBound = end - 1;
        int mid = 0;
        while (lowerBound <= upperBound) {
            // The unsigned shift halves the sum without the sign flip an int overflow would cause.
            mid = (lowerBound + upperBound) >>> 1;
            final int fit = checkFit(mid, targetRect);
            if (fit < 0) {
                // The old lower bound is only a fallback that later steps overwrite. When the
                // range has closed to lower equal to upper, it is the fitting mid itself.
                result = lowerBound;
                lowerBound = mid + 1;
            } else if (fit > 0) {
                upperBound = mid - 1;
                // Only sizes below mid remain possible, so the new upper bound is the best
                // candidate, never below start.
                result = Math.max(start, upperBound);
            } else {
                return mid;
            }
        }
        return result;
    }

    private int checkFit(final int testSize, final RectF targetRect) {
        final int result;
        // Copies the view's current paint on each call so typeface and style changes are followed,
        // then changes only the size.
        textPaint.set(getPaint());
        textPaint.setTextSize(testSize);
        final String text = getText().toString();
        final boolean one_line = getMaxLines() == 1;
        if (one_line) {
            // One line is measured directly: the height is the font's line spacing and the width
            // is the unwrapped text width.
            textBounds.bottom = textPaint.getFontSpacing();
            textBounds.right = textPaint.measureText(text);
        } else {
            final int targetWidth = (int)targetRect.right;
            // Wraps the text at the box width; the last argument adds font padding to the layout
            // height.
            final StaticLayout layout = new StaticLayout(text,
                                                         textPaint,
                                                         targetWidth,
                                                         Layout.Alignment.ALIGN_CENTER,
                                                         lineSpacingMultiplier,
                                                         lineSpacingExtra,
                                                         true);
            // More lines than allowed counts as too big, whatever the height.
            if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                return 1;
            }
            textBounds.bottom = layout.getHeight();
            int maxWidth = -1;
            // The width is taken from the widest line, truncated to whole pixels.
            for (int i1 = 0; i1 < layout.getLineCount(); i1++) {
                if (maxWidth < layout.getLineWidth(i1)) {
                    maxWidth = (int)layout.getLineWidth(i1);
                }
            }
            textBounds.right = maxWidth;
        }

        textBounds.offsetTo(0, 0);
        // Returns -1 when the text fits the box and 1 otherwise.
        if (targetRect.contains(textBounds)) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }
}
