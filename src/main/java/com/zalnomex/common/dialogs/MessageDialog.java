/*
 * A DialogFragment whose title, message and optional intent live in its arguments Bundle, so they
 * are still there when the fragment is recreated. The with... builders fill the arguments and
 * return this for chaining. onCreateDialog reads them back into an AlertDialog.
 */
package com.zalnomex.common.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalnomex.R;

/**
 * A title, a message and an OK button. When it carries an intent, OK starts it.
 */
public class MessageDialog extends DialogFragment {

    /**
     * Keys into the arguments Bundle shared by the builders and onCreateDialog.
     */
    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String INTENT_KEY = "intent_key";

    public MessageDialog withTitleAndMessage(String title, String message) {
        arguments().putString(TITLE_KEY, title);
        arguments().putString(MESSAGE_KEY, message);
        return this;
    }

    public MessageDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * A null intent leaves OK with nothing to start.
     */
    public MessageDialog withIntent(Intent intent) {
        arguments().putParcelable(INTENT_KEY, intent);
        return this;
    }

    /**
     * Creates the Bundle on first use, so the builders can be called in any order on a new
     * fragment.
     */
    private Bundle arguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once while building, so the OK handler starts the intent that was stored when the
        // dialog was created.
        final Intent intent = arguments().getParcelable(INTENT_KEY);
        return new AlertDialog.Builder(getActivity())
                .setTitle(arguments().getString(TITLE_KEY))
                .setMessage(arguments().getString(MESSAGE_KEY))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (intent != null) {
                        // Started from the fragment, so it runs in the context of the activity
                        // hosting the dialog.
                        startActivity(intent);
                    }
                })
                .create();
    }
}
