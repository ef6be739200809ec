/*
 * Shows a full-screen transparent dialog where the user types a caption, and hands it to a
 * listener as a bitmap of the edit field together with the text. The starting text comes from
 * showCaptionDialog or from saved state and is put into the field once the view is attached. A
 * hint with appended emoji is shrunk until it fits one line, then faded in, and it is hidden once
 * text is present. Tapping the dialog's root view or releasing Back calls submitCaption, which
 * needs the listener to be set beforehand and then dismisses.
 */
package com.zalnomex.creation.edit.stickers.text;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.AppResources;

public class CaptionStickerDialogFragment extends DialogFragment {
    /**
     * Code points above 0xFFFF, so each is appended as a surrogate pair of two chars.
     */
    private final int emojiRaisedHands = 0x1F64C;
    private final int emojiSmile = 0x1F604;
    private final int emojiHeartEyes = 0x1F60D;

    private TextView hintView;
    private AdjustableEditText captionEditText;
    /**
     * Holds the starting text until submit, then the submitted caption or null.
     */
    private String captionText;

    private OnCaptionStickerResultListener resultListener;

    public static CaptionStickerDialogFragment showCaptionDialog(final FragmentActivity fragmentManager,
                                                                 final String initialText) {
        final CaptionStickerDialogFragment captionDialog = new CaptionStickerDialogFragment();
        // Set before show, so onCreateView can use it when there is no saved state.
        captionDialog.captionText = initialText;
        captionDialog.show(fragmentManager.getSupportFragmentManager(), "CaptionStickerDialogFragment");

        return captionDialog;
    }

    public static CaptionStickerDialogFragment showCaptionDialog(final FragmentActivity fragmentManager) {
        return showCaptionDialog(fragmentManager, null);
    }

    public void setResultListener(final OnCaptionStickerResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves the text as currently typed; on recreation, onCreateView prefers it over the
        // initial text.
        outState.putString("EXTRA_CAPTION",
                           captionEditText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                  final ViewGroup container,
                  final Bundle savedInstanceState) {
        final View dialogView = inflater.inflate(AppResources.Layouts.dialog_caption_bitmap, null);

        captionEditText = (AdjustableEditText)dialogView.findViewById(AppResources.Ids.caption);
        hintView = (TextView)dialogView.findViewById(AppResources.Ids.hint);

        captionText = savedInstanceState != null ? savedInstanceState.getString(
                "EXTRA_CAPTION") : captionText;

        setupHint();

        // Empty or null text is skipped, leaving the field as inflated.
        if (!TextUtils.isEmpty(captionText)) {
            captionEditText.setTextInitially(captionText);
        }

        captionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start,
                                          final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s,
                                      final int start,
                                      final int before,
                                      final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The hint shows only while the field is empty.
                hintView.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Any tap on the dialog's root view submits.
        dialogView.setOnClickListener(v -> submitCaption());

        return dialogView;
    }

    private void setupHint() {
        // 0x20 is a space separating the existing hint text from the three emoji.
        appendEmojis(0x20, emojiRaisedHands, emojiSmile, emojiHeartEyes);

        // INVISIBLE keeps the hint in the layout, so it gets a width to measure against while the
        // user doesn't see it shrink.
        hintView.setVisibility(View.INVISIBLE);
        // Posted so the hint has been laid out and has a width; skipped once the fragment is no
        // longer added.
        hintView.post(() -> {
            if (isAdded()) {
                shrinkHintToFit();
                addHintLayoutListener();
            }
        });
    }

    private void appendEmojis(final int ... emojis) {
        final StringBuilder hintBuilder = new StringBuilder(hintView.getText());
        for (int i = 0; i < emojis.length; i++) {
            hintBuilder.append(Character.toChars(emojis[i]));
        }

        hintView.setText(hintBuilder.toString());
    }

    private void shrinkHintToFit() {
        final int availableTextWidth =
                hintView.getWidth() - hintView.getPaddingLeft() - hintView.getPaddingRight();
        // Stops at once if the hint is already one line. Otherwise each pass lays out the text at
        // the current size and width and lowers the size by 2 px, e.g. 40 to 38 to 36, until the
        // layout is a single line.
        boolean textFits = hintView.getLineCount() == 1;
        while (!textFits) {
            final StaticLayout layout = new StaticLayout(hintView.getText(),
                                                         hintView.getPaint(),
                                                         availableTextWidth,
                                                         Layout.Alignment.ALIGN_CENTER,
                                                         1.0F,
                                                         0.0F,
                                                         true);
            final boolean multipleLines = layout.getLineCount() > 1;
            if (multipleLines) {
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                     hintView.getTextSize() - 2);
            } else {
                textFits = true;
            }
        }
    }

    private void addHintLayoutListener() {

        final ViewTreeObserver.OnGlobalLayoutListener hintLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (isAdded()) {
                            // Uses the field's length, so any typed text hides the hint.
                            final boolean isHintTooLong = captionEditText.length() > 0;
                            final boolean shouldReduceHintSize =
                                    hintView.getLineCount() > 1;

                            if (isHintTooLong) {
                                hintView.setVisibility(View.GONE);
                            } else if (shouldReduceHintSize) {
                                hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                                     hintView.getTextSize() - 2);
                            } else {
                                // alpha reads the current alpha before the start action sets it to
                                // 0, so the hint fades from 0 back to that value. The listener
                                // then removes itself, ending the checks.
                                hintView.animate()
                                        .alpha(hintView.getAlpha())
                                        .withStartAction(() -> {
                                            hintView.setAlpha(0f);
                                            hintView.setVisibility(View.VISIBLE);
                                        })
                                        .start();
                                hintView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                };

        hintView.getViewTreeObserver().addOnGlobalLayoutListener(hintLayoutListener);
    }

    private void submitCaption() {
        // Thrown before any state changes, so the dialog stays open.
        if (resultListener == null) {
            throw new IllegalStateException("OnCaptionStickerResultListener was not set!");
        }

        // Ends composing, drops focus and disables the field before its drawing is captured.
        captionEditText.clearComposingText();
        captionEditText.clearFocus();
        captionEditText.setEnabled(false);
        final Bitmap bitmap;
        // An empty field yields a null bitmap and a null caption.
        if (captionEditText.length() > 0) {
            captionText = captionEditText.getText().toString();
            captionEditText.buildDrawingCache();
            bitmap = Bitmap.createBitmap(captionEditText.getDrawingCache());
        } else {
            captionText = null;
            bitmap = null;
        }
        // The listener is called before dismiss, while the views still exist.
        resultListener.onCaptionResult(bitmap, captionText);

        Logger.debug("CaptionStickerDialogFragment",
                 String.format("Returned bitmap %s for %s", bitmap, captionText));
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The keyboard is shown whenever the window gets focus, and the window fills the
            // screen over a transparent background.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.getWindow()
                  .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                             ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed on both down and up so it doesn't cancel the dialog, and it
                    // submits once per press, on release.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        submitCaption();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    public interface OnCaptionStickerResultListener {
        /**
         * initialText receives the submitted caption, or null together with a null bitmap when the
         * field was empty.
         */
        void onCaptionResult(final Bitmap bitmap, final String initialText);
    }
}
