/*
 * Drives sticker creation and caption editing. Each entry point opens a dialog through the given
 * FragmentActivity, stores it as the single pending dialog and reports onStickerCreationStarted.
 * The dialog's result callback builds a StickerImageView, adds it to the StickerContainer,
 * notifies the Listener, fades the sticker in and selects it. An empty caption or no chosen item
 * reports onStickerAdded(null) instead. Each dialog result callback clears the pending dialog, and
 * cancelPendingDialog dismisses one that is still open.
 */
package com.zalnomex.creation.edit.stickers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.edit.stickers.mojilala.ui.RootFragment;
import com.zalnomex.creation.edit.stickers.text.CaptionStickerDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Keeps track of stickers, deals with container, related dialogs, etc.
 */
public class StickersContainerController {

    /**
     * Callbacks the controller raises on creation, addition, update and removal; onStickerAdded
     * receives null when creation ended without a sticker.
     */
    public interface Listener {
        void onStickerCreationStarted();
        void onStickerUpdated(Sticker sticker);
        void onStickerAdded(Sticker sticker);
        void onStickerRemoved(Sticker sticker);
    }

    private final String TAG = "StickersContainerController";
    private StickerContainer stickerManager;
    /**
     * The one dialog currently open through this controller, or null; the create methods expect it
     * to be null and the result callbacks reset it.
     */
    private android.support.v4.app.DialogFragment pendingDialogFragment;
    /**
     * Used both to show dialogs and as the Context for new StickerImageViews and Picasso loads.
     */
    private FragmentActivity fragmentManager;
    private Listener listener;
    // Picasso holds targets weakly, so the pending download target is kept here until it completes.
    private Target bitmapTarget;

    public StickersContainerController(FragmentActivity fragmentManager, StickerContainer stickerManager) {
        this.fragmentManager = fragmentManager;
        setStickerManager(stickerManager);
    }

    private void addSticker(Sticker sticker){
        stickerManager.addSticker(sticker);
    }

    private void removeSticker(Sticker sticker) {
        stickerManager.removeSticker(sticker);
    }

    public void setStickerManager(StickerContainer stickerManager) {
        this.stickerManager = stickerManager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void createCaptionSticker() {
        // Passes ErrorReporter an IllegalStateException to report if another dialog is still
        // pending.
        ErrorReporter.assertNull(pendingDialogFragment, () -> new IllegalStateException("mPendingDialogFragment is not null when createCaptionStickerView() is called"));

        final CaptionStickerDialogFragment dialogFragment = CaptionStickerDialogFragment.showCaptionDialog(fragmentManager);
        stickerManager.resetLastPosition();
        if (listener != null) {
            listener.onStickerCreationStarted();
        }
        // An empty or null altText creates no sticker and reports onStickerAdded(null) instead.
        dialogFragment.setResultListener((bitmap, altText) -> {
            Logger.debug(TAG, String.format("createCaptionStickerView result (%s, %s)", bitmap, altText));
            if (!TextUtils.isEmpty(altText)) {
                StickerImageView sticker = new StickerImageView(fragmentManager, StickerType.Caption);
                // Tapping a caption sticker reopens the caption dialog for it, while bitmap
                // stickers only select themselves.
                sticker.setOnClickListener(view -> editCaptionSticker(sticker));
                sticker.setBitmap(bitmap);
                sticker.setAlternativeText(altText);

                // The sticker is added to the container before listeners are told and before the
                // fade-in, so listeners see it already in place.
                addSticker(sticker);
                if (listener != null) {
                    listener.onStickerAdded(sticker);
                }
                ViewUtils.showWithFade(sticker, true);
                sticker.select();
            } else {
                if (listener != null) {
                    listener.onStickerAdded(null);
                }
            }
            pendingDialogFragment = null;
        });
        // Stored after the listener is set; the result arrives later and clears this field.
        pendingDialogFragment = dialogFragment;
    }

    public void createBitmapSticker() {
        ErrorReporter.assertNull(pendingDialogFragment, () -> new IllegalStateException("mPendingDialogFragment is not null when createBitmapStickerView() is called"));

        final RootFragment dialogFragment = RootFragment.showIn(fragmentManager);
        stickerManager.resetLastPosition();
        if (listener != null) {
            listener.onStickerCreationStarted();
        }
        // A null item reports onStickerAdded(null); otherwise the item's URL is downloaded, and
        // the sticker is built only when the bitmap arrives.
        dialogFragment.setStickerListener(item -> {
            if (item == null) {
                if (listener != null) {
                    listener.onStickerAdded(null);
                }
            } else {
                // Assigning the Target to bitmapTarget inside the call keeps a strong reference to
                // it until one of its callbacks clears the field.
                Picasso.with(fragmentManager).load(item.getUrl()).into(bitmapTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Logger.debug(TAG, String.format("onBitmapLoaded (%s) altText = (%s)", bitmap, item.getAlternativeText()));
                        // Cleared first so the reference is dropped whatever the result; a null
                        // bitmap creates no sticker.
                        bitmapTarget = null;
                        if (bitmap != null) {
                            StickerImageView sticker = new StickerImageView(fragmentManager, StickerType.Bitmap);
                            sticker.setOnClickListener(view -> sticker.select());
                            sticker.setBitmap(bitmap);
                            sticker.setAlternativeText(item.getAlternativeText());

                            addSticker(sticker);
                            if (listener != null) {
                                listener.onStickerAdded(sticker);
                            }
                            ViewUtils.showWithFade(sticker, true);
                            sticker.select();
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // A failed download reports onStickerAdded(null), the same as choosing
                        // nothing.
                        bitmapTarget = null;
                        pendingDialogFragment = null;
                        if (listener != null) {
                            listener.onStickerAdded(null);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
            // Cleared as soon as an item is chosen, before the download finishes.
            pendingDialogFragment = null;
        });
        pendingDialogFragment = dialogFragment;
    }

    /**
     * Opens the caption dialog with the sticker's current text. An empty result removes the
     * sticker and reports onStickerRemoved; otherwise the bitmap and text are replaced and
     * onStickerUpdated is reported.
     */
    public void editCaptionSticker(final StickerImageView sticker) {
        final CaptionStickerDialogFragment dialogFragment = CaptionStickerDialogFragment.showCaptionDialog(fragmentManager, sticker.getAlternativeText());
        dialogFragment.setResultListener((bitmap, altText) -> {
            Logger.debug(TAG, String.format("onCaptionStickerResult (%s, %s)", bitmap, altText));
            if (TextUtils.isEmpty(altText)) {
                removeSticker(sticker);
                if (listener != null) {
                    listener.onStickerRemoved(sticker);
                }
            } else {
                sticker.setBitmap(bitmap);
                sticker.setAlternativeText(altText);
                if (listener != null) {
                    listener.onStickerUpdated(sticker);
                }
                ViewUtils.showWithFade(sticker, true);
            }
            sticker.select();
            pendingDialogFragment = null;
        });
        sticker.startEditing();
        pendingDialogFragment = dialogFragment;

        // Editing also reports onStickerCreationStarted, as the create methods do.
        stickerManager.resetLastPosition();
        if (listener != null) {
            listener.onStickerCreationStarted();
        }
    }

    /**
     * Does nothing when no dialog is pending; otherwise dismisses it and clears the field so a new
     * creation can start.
     */
    public void cancelPendingDialog() {
        if (pendingDialogFragment != null) {
            pendingDialogFragment.dismiss();
            pendingDialogFragment = null;
        }
    }
}
