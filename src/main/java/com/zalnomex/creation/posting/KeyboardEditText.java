/*
 * An EditText that reports assumed keyboard visibility to a single listener. Gaining focus counts
 * as shown, losing it counts as hidden, and a released Back key seen before the IME counts as
 * hidden. It also lets the IME show its action button.
 */
package com.zalnomex.creation.posting;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class KeyboardEditText extends EditText {

    public interface KeyboardListener {
        void onKeyboardEvent(KeyboardEditText editText, boolean isShownNow);
    }

    /**
     * There is one listener at a time; the setter replaces it, and null stops all reports.
     */
    KeyboardListener keyboardListener;

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (keyboardListener != null) {
            // This reports "shown" when focus is gained and "hidden" when it is lost.
            keyboardListener.onKeyboardEvent(this, focused);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is reported, so a single Back press gives one event. The key still goes
        // on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardEvent(this, false);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyboardListener(final KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Let the keyboard show its action button even for multi-line input.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
