/*
 * Combines a video texture view, a windowed overlay and a CropSelectionView from one layout, and
 * keeps the crop between sessions as a rectangle relative to the video. While attached, every
 * video rect emitted by the texture view becomes the overlay's window and the selection's bound,
 * and any saved crop is mapped back onto it. enterCropMode animates the texture and overlay and
 * shows the selection. exitCropMode saves the selection relative to the video's on-screen rect,
 * animates to it and fades the selection out. Most other methods delegate to one child.
 */
package com.zalnomex.creation.edit.crop;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.R;

import rx.Subscription;
import rx.functions.Action1;

public class CropTextureView extends FrameLayout {

    private static final RectF unitRect = new RectF(0, 0, 1, 1);
    /**
     * Both names refer to the same unitRect object; nothing here copies it.
     */
    private static final RectF normalCropRect = unitRect;
    private static final RectF normalCropRectCopy = unitRect;

    private static final RectF animatedCropRect = new RectF(0.05f, 0.1f, 0.95f, 0.8f);

    private final TextureViewWithTransformations textureView;
    private final WindowedBackgroundOverlayView overlayView;
    private final CropSelectionView cropSelectionView;

    /**
     * Taken in onAttachedToWindow and released in onDetachedFromWindow.
     */
    private Subscription subscription;

    private boolean isCropping = false;
    /**
     * Null until the first exitCropMode; afterwards used to restore the selection whenever the
     * video rect changes.
     */
    private RectF relativeCropRect;

    public CropTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must contain views of these three types under these ids for the casts below.
        inflate(getContext(), R.layout.zalnomex_crop_components, this);

        textureView = (TextureViewWithTransformations) findViewById(R.id.texture_view_with_transformation);
        overlayView = (WindowedBackgroundOverlayView) findViewById(R.id.windowed_background_overlay);
        cropSelectionView = (CropSelectionView) findViewById(R.id.crop_selection_view);
    }

    public CropTextureView(Context context) {
        this(context, null);
    }

    public CropTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCropRectChangeListener(Action1 listener) {
        cropSelectionView.setOnCropRectChange(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each rect emitted while attached is passed to onVideoRectChanged.
        subscription = textureView.observeVideoRect().subscribe(rect -> {
            onVideoRectChanged(rect);
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        MenuUtils.ifNotNull(subscription, Subscription::unsubscribe);
    }

    /**
     * setMaxPosition resets the selection to the full video rect, so the saved crop has to be
     * applied after it. setCropRect also throws until a bound is set.
     */
    private void onVideoRectChanged(RectF rect) {
        overlayView.setWindow(rect);
        cropSelectionView.setMaxPosition(rect);
        if (relativeCropRect != null) {
            cropSelectionView.setCropRect(currentCropRectOnScreen());
        }
    }

    /**
     * Wraps the listener and forwards all four callbacks unchanged, including the destroyed
     * result.
     */
    public void setSurfaceTextureListener(final TextureView.SurfaceTextureListener listener) {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                listener.onSurfaceTextureAvailable(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return listener.onSurfaceTextureDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                listener.onSurfaceTextureUpdated(surface);
            }
        });
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        textureView.setContentAspect(videoWidth, videoHeight);
    }

    /**
     * This and resetCrop throw until the first video rect has reached the selection view.
     */
    public void setCropAspect(float aspectRatio) {
        cropSelectionView.setCropAspect(aspectRatio);
    }

    public void setUseCropFixedRatio(boolean fixedRatio) {
        cropSelectionView.setUseFixedRatio(fixedRatio);
    }

    public void resetCrop() {
        cropSelectionView.resetCropRect();
    }


    /**
     * show() enables drawing before the visibility animation, so the selection is painted as it
     * appears.
     */
    public void enterCropMode() {
        isCropping = true;

        textureView.animateTransformation(animatedCropRect, normalCropRectCopy);
        overlayView.animateModification(unitRect);
        cropSelectionView.show();
        ViewUtils.setVisibleAnimated(cropSelectionView, true, true);
    }

    private RectF currentCropRectOnScreen() {
        return TransformUtils.mapNormalizedRect(getVideoOnScreenRect(), relativeCropRect);
    }

    public void exitCropMode() {
        isCropping = false;

        // Reads the selection before it is hidden; hide is passed to the fade-out as its callback.
        relativeCropRect = TransformUtils.toNormalizedRect(getVideoOnScreenRect(), cropSelectionView.getCropRect());

        Logger.log("CropTextureView", "setNormalStateWithAnimation() relativeCropRect = ", relativeCropRect);

        textureView.animateTransformation(normalCropRect, relativeCropRect);
        overlayView.animateModification(relativeCropRect);
        ViewUtils.setGoneAnimated(cropSelectionView, true, cropSelectionView::hide);
    }

    /**
     * Measured against the selection's bound, the last video rect given to setMaxPosition, whereas
     * exitCropMode measures against getVideoOnScreenRect.
     */
    public RectF getRelativeCropRect() {
        return TransformUtils.toNormalizedRect(cropSelectionView.getMaxRect(),
                cropSelectionView.getCropRect());
    }

    public RectF getVideoOnScreenRect() {
        return textureView.getVideoOnScreenRect();
    }

}
