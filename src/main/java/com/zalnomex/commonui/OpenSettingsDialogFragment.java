/*
 * Shows a message dialog whose one positive button opens the system settings details screen for
 * this app's own package. show stores the message in the fragment's arguments and shows the
 * fragment under a fixed tag. onCreateDialog reads the message back and wires the button to
 * openAppSettings.
 */
package com.zalnomex.commonui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.R;
import com.zalnomex.common.BundleBuilder;

public class OpenSettingsDialogFragment extends DialogFragment {

    private static final String MESSAGE_KEY = "message_key";
    private static final String DIALOG_KEY = "dialog_key";

    /**
     * Keeping the message in the arguments lets onCreateDialog read it again when the framework
     * recreates the fragment.
     */
    public static void show(AppCompatActivity activity, String message) {
        OpenSettingsDialogFragment openSettingsDialog = new OpenSettingsDialogFragment();
        Bundle args = new BundleBuilder().putString(MESSAGE_KEY, message).build();
        openSettingsDialog.setArguments(args);
        openSettingsDialog.show(activity.getSupportFragmentManager(), DIALOG_KEY);
    }

    // Builds the dialog with a button leading to the app settings.
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String message = getArguments().getString(MESSAGE_KEY);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> openAppSettings(dialog, which))
                .create();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI pairs the package scheme with this app's package name, which tells the
        // details-settings action which app to show.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // The intent is started from the activity, not from the dialog, and the button's dialog and index
        // play no part in it.
        getActivity().startActivity(intent);
    }
}
