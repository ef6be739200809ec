package com.zalnomex.common;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * Image button with a checked state and a "new" mark for a feature not tried yet; the drawable
 * shows them through state_checked and state_new.
 */
public class ToggleImageButton extends AppCompatImageButton implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private static final int[] NEW_STATE = {R.attr.state_new};

    private boolean checked;
    private boolean newState;
    private ToggleListener toggleListener;

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setNewState(boolean newState) {
        if (this.newState != newState) {
            this.newState = newState;
            refreshDrawableState();
        }
    }

    public boolean isNewState() {
        return newState;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 2);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        if (newState) {
            mergeDrawableStates(state, NEW_STATE);
        }
        return state;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        toggleListener = listener instanceof ToggleListener ? (ToggleListener) listener : null;
        super.setOnClickListener(listener);
    }

    /**
     * With a ToggleListener, a click after the listener's own onClick toggles the button, but it
     * turns checked only when the listener allows it.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (toggleListener != null) {
            setChecked(!checked && toggleListener.shouldBeChecked());
        }
        return handled;
    }

    public abstract static class ToggleListener implements OnClickListener {
        /**
         * Whether a click may turn the button checked.
         */
        public abstract boolean shouldBeChecked();
    }
}
