/*
 * An image sticker that the multitouch container moves, resizes and rotates. Resizing replaces the
 * layout params, with each side clamped between a minimum derived from minImageWidth and twice the
 * bitmap size. selectionState drives the background and color filter through updateAppearance. The
 * export data come from the image matrix and view position: a bitmap resampled to its displayed
 * size and a visual rectangle in parent coordinates. On attach the view centers itself in its
 * parent and stays transparent until that is done.
 */
package com.zalnomex.creation.edit.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.R;

public class StickerImageView extends AppCompatImageView implements Sticker {

    private static final String TAG = "StickerImageView";

    /**
     * Multiplier on the bitmap size that sets the largest size scale() allows.
     */
    private float scaleFactor = 2.0f;
    /**
     * baseWidth and baseHeight are the smallest content size scale() allows; both stay 0 until
     * setBitmap gets a non-null bitmap.
     */
    private int baseWidth;
    private int baseHeight;
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Read only by setBitmap, so setMinImageWidth must be called before setBitmap to take effect.
     */
    private int minImageWidth;
    private int unselectedFilter;
    private int deletionFilter;
    /**
     * Starts in Create, which isSelected counts as active.
     */
    protected ViewState selectionState = ViewState.Create;
    protected StickerType stickerType = StickerType.Undefined;

    /**
     * Kept here instead of being given to View, so clicks reach it only through hitTest.
     */
    private OnClickListener clickListener;

    private String alternativeText;

    public StickerImageView(Context context, StickerType stickerType) {
        super(context);
        initialize(stickerType);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        centerInParent();
    }

    /**
     * The position is set in a posted task so the view has been laid out and has real sizes; alpha
     * 0 hides it until then. Example: a parent 1080 wide with a 200-wide sticker gives x = 540 -
     * 100 = 440, using integer division.
     */
    private void centerInParent() {
        float oldAlpha = getAlpha();
        setAlpha(0.0f);
        post(() -> {
            if (isAttachedToWindow() && getParent() instanceof View) {
                View parent = (View) getParent();
                setX(parent.getWidth() / 2 - getWidth() / 2);
                setY(parent.getHeight() / 2 - getHeight() / 2);
            }
            // Restored even when the view is detached, so the view is not left transparent.
            setAlpha(oldAlpha);
        });
    }


    public void setMinImageWidth(int minWidth) {
        this.minImageWidth = minWidth;
    }

    /**
     * Create, Edit and Normal all fall into the last branch: no background and no filter.
     */
    private void updateAppearance() {
        if (selectionState == ViewState.Unselected) {
            setBackgroundColor(Color.TRANSPARENT);
            setColorFilter(unselectedFilter);
        } else if (selectionState == ViewState.Selected) {
            setBackgroundResource(R.drawable.bg_sticker_selected);
            clearColorFilter();
        } else {
            setBackground(null);
            clearColorFilter();
        }
    }

    private void initialize(StickerType stickerType) {
        this.stickerType = stickerType;
        deletionFilter = ContextCompat.getColor(getContext(), R.color.sticker_filter_marked_for_deletion);
        unselectedFilter = ContextCompat.getColor(getContext(), R.color.sticker_filter_unselected);
        // For example, density 3 gives 150 px.
        minImageWidth = (int) (50 * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                  ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);
        updateAppearance();
    }

    public void startEditing() {
        Logger.debug(TAG, "edit()");
        selectionState = ViewState.Edit;
        ViewUtils.hideWithFade(this, true);
        updateAppearance();
    }

    @Override
    public String getAlternativeText() {
        return alternativeText;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setAlternativeText(String alternativeText) {
        this.alternativeText = alternativeText;
    }

    @Override
    public StickerType getStickerType() {
        return stickerType;
    }

    /**
     * Example: a 400x200 bitmap with minImageWidth 150 gives heightFactor 0.5, a minimum of 150x75
     * and a maximum of 800x400. A null bitmap leaves the earlier limits in place.
     */
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (bitmap != null) {
            float heightFactor = bitmap.getHeight() * 1.0f / bitmap.getWidth();
            baseWidth = minImageWidth;
            baseHeight = (int) (heightFactor * minImageWidth);
            scaledWidth = (int) (bitmap.getWidth() * scaleFactor);
            scaledHeight = (int) (bitmap.getHeight() * scaleFactor);
        }
    }

    /**
     * Resamples the source to its displayed size, using the image matrix scale from
     * computeScaledRect. Returns null if the drawable is not a BitmapDrawable.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
            Bitmap sourceBitmap = ((BitmapDrawable)getDrawable()).getBitmap();
            RectF scaledRect = computeScaledRect(sourceBitmap);
            bitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) scaledRect.right, (int) scaledRect.bottom, true);
        }
        return bitmap;
    }

    public Bitmap getRawBitmap() {
        Bitmap bitmap = null;
        if (getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
        }
        return bitmap;
    }

    /**
     * A missing bitmap is reported and yields an empty RectF rather than an exception.
     */
    public RectF getBitmapVisualRect() {
        Bitmap sourceBitmap = getRawBitmap();
        ErrorReporter.reportIfNull(sourceBitmap,
                () -> new NullPointerException("getRawBitmap() returned null in getBitmapVisualRect()"));
        return sourceBitmap != null ? computeVisualRect(sourceBitmap) : new RectF();
    }

    /**
     * The pivot is moved to the center only while the rotation is read, then put back.
     */
    @Override
    public float getCenteredRotation() {
        float oldX = getPivotX();
        float oldY = getPivotY();
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        float currentRotation = getRotation();
        setPivotX(oldX);
        setPivotY(oldY);
        return currentRotation;
    }

    @Override
    public void translate(int dx, int dy) {
        Logger.debug(TAG, String.format("onMove(dx: %d; dy: %d)", dx, dy));
        setX(getX() + dx);
        setY(getY() + dy);
    }

    @Override
    public void scale(int dSize) {
        Logger.debug(TAG, String.format("onScale(%d)", dSize));

        float dHeight = dSize * 1.0f / getWidth() * getHeight();
        int newX = (int) ((float) getWidth() - dSize);
        int newY = (int) (getHeight() - dHeight);
        int minWidth = baseWidth + getPaddingLeft() + getPaddingRight();
        int minHeight = baseHeight + getPaddingTop() + getPaddingBottom();
        int maxWidth = scaledWidth + getPaddingLeft() + getPaddingRight();
        int maxHeight = scaledHeight + getPaddingTop() + getPaddingBottom();

        // A new FrameLayout.LayoutParams replaces the old params object instead of editing it.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(newX >= minWidth ?
                                                           newX > maxWidth ? maxWidth : newX : minWidth,
                newY >= minHeight ?
                newY > maxHeight ? maxHeight : newY : minHeight);
        setLayoutParams(params);
    }

    @Override
    public void rotate(float angle) {
        Logger.debug(TAG, String.format("onRotate(%.5f)", angle));
        // Pivoting at the center makes the view turn about its middle.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setRotation(getRotation() + angle);
    }

    @Override
    public boolean hitTest(int x, int y) {
        Logger.debug(TAG, String.format("onSingleTap(x: %d; y: %d)", x, y));
        boolean result = false;
        if (containsPoint(x, y) && clickListener != null) {
            clickListener.onClick(this);
            result = true;
        }
        return result;
    }

    private RectF computeScaledRect(Bitmap bitmap) {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // originalRatio and scaledRatio only feed the debug log.
        float originalRatio = rect.right * 1.0f / rect.bottom;
        rect.right *= values[Matrix.MSCALE_X];
        rect.bottom *= values[Matrix.MSCALE_Y];
        float scaledRatio = rect.right * 1.0f / rect.bottom;
        Logger.debug(TAG, String.format("original bitmap ratio = %.5f vs scaled bitmap ratio = %.5f", originalRatio, scaledRatio));
        return rect;
    }

    /**
     * Adds view position, padding and image-matrix translation, then the scaled bitmap size.
     * Example: x 100, padding 10 and transX 5 give left 115; a 400-wide bitmap at scaleX 0.5 gives
     * right 315. View rotation and view scale are not included.
     */
    private RectF computeVisualRect(Bitmap bitmap) {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float left = getPaddingLeft() + getX() + values[Matrix.MTRANS_X];
        float top = getPaddingTop() + getY() + values[Matrix.MTRANS_Y];
        float right = left + bitmap.getWidth() * values[Matrix.MSCALE_X];
        float bottom = top + bitmap.getHeight() * values[Matrix.MSCALE_Y];
        return new RectF(left, top, right, bottom);
    }

    // Sticker implementation

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        Rect outRect = new Rect();
        getHitRect(outRect);
        return outRect.contains(x, y);
    }

    @Override
    public void select() {
        Logger.debug(TAG, "selectView()");
        selectionState = ViewState.Selected;
        updateAppearance();
    }

    @Override
    public void deselect() {
        Logger.debug(TAG, "unselectView()");
        selectionState = ViewState.Unselected;
        updateAppearance();
    }

    @Override
    public void release() {
        Logger.debug(TAG, "resetSelection()");
        selectionState = ViewState.Normal;
        updateAppearance();
    }

    @Override
    public void enlarge() {
        setColorFilter(deletionFilter);
    }

    @Override
    public void restoreScale() {
        clearColorFilter();
        updateAppearance();
    }

    @Override
    public boolean isSelected() {
        // Create and Edit count as selected along with Selected.
        return selectionState == ViewState.Selected || selectionState == ViewState.Create || selectionState == ViewState.Edit;
    }
}
