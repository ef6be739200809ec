package com.zalnomex.commonui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.h;

import com.zalnomex.R;
import com.zalnomex.common.BundleBuilder;

/**
 * Shows the message with a single OK button. The message goes into the bundle passed to g and is
 * read back from j() when the dialog is built.
 */
public class MessageDialogFragment extends h {

    private static final String MESSAGE_KEY = "message_key";
    private static final String DIALOG_KEY = "dialog_key";

    public static void show(android.support.v7.app.c activity, String message) {
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        Bundle args = new BundleBuilder().putString(MESSAGE_KEY, message).build();
        messageDialog.g(args);
        // This dialog and OpenSettingsDialogFragment both use the tag "dialog_key".
        messageDialog.a(activity.w_(), DIALOG_KEY);
    }

    // Builds the dialog showing the message.
    @Override
    public Dialog c(Bundle bundle) {
        String message = j().getString(MESSAGE_KEY);

        return new android.support.v7.app.b.a_2(n())
                .b(message)
                .c(R.string.ok, null)
                .b();
    }
}
