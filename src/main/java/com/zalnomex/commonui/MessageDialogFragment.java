package com.zalnomex.commonui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.R;
import com.zalnomex.common.BundleBuilder;

/**
 * Shows the message with a single OK button. The message goes into the bundle passed to
 * setArguments and is read back from getArguments() when the dialog is built.
 */
public class MessageDialogFragment extends DialogFragment {

    private static final String MESSAGE_KEY = "message_key";
    private static final String DIALOG_KEY = "dialog_key";

    public static void show(AppCompatActivity activity, String message) {
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        Bundle args = new BundleBuilder().putString(MESSAGE_KEY, message).build();
        messageDialog.setArguments(args);
        // This dialog and OpenSettingsDialogFragment both use the tag "dialog_key".
        messageDialog.show(activity.getSupportFragmentManager(), DIALOG_KEY);
    }

    // Builds the dialog showing the message.
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String message = getArguments().getString(MESSAGE_KEY);

        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNeutralButton(R.string.ok, null)
                .create();
    }
}
