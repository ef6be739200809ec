/*
 * Keeps one indeterminate ProgressDialog per activity as a DialogFragment found by a fixed tag.
 * show() adds the fragment when none exists; otherwise it only changes the texts of the dialog
 * already shown. Both add and remove commit at once, so isShowing() reflects a show() or dismiss()
 * as soon as it returns. The fragment runs its ActionCallback only when the user cancels the
 * dialog.
 */
package com.zalnomex.common.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * At most one progress dialog per activity, kept as a fragment under a fixed tag. Showing it again
 * only replaces its texts.
 */
public final class ProgressDialogs {

    /**
     * The lookup key that ties show(), isShowing() and dismiss() to the same fragment.
     */
    private static final String TAG = "ProgressDialogs";
    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";

    private ProgressDialogs() {
    }

    public static void show(FragmentActivity activity, String title, String message) {
        show(activity, title, message, null);
    }

    /**
     * With a callback the user may dismiss the dialog, and the callback then runs; without one
     * only dismiss() closes it.
     */
    public static void show(FragmentActivity activity, String title, String message, ActionCallback onDismiss) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The cast holds because only show() adds a fragment under this tag.
        ProgressDialogFragment fragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ProgressDialogFragment();
            // Texts go into the arguments so onCreateDialog can read them, including after the
            // fragment is recreated.
            fragment.setArguments(new Bundle());
            fragment.getArguments().putString(TITLE_KEY, title);
            fragment.getArguments().putString(MESSAGE_KEY, message);
            fragment.onDismiss = onDismiss;
            // Without a callback the back key and outside touches do not close the dialog.
            fragment.setCancelable(onDismiss != null);
            // Committing now makes a second show() or isShowing() find the fragment at once;
            // allowing state loss lets this run after the activity has saved its state.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        } else if (fragment.getDialog() != null) {
            // A fragment already present keeps its first callback and cancelability, and only its
            // title and message change.
            fragment.getDialog().setTitle(title);
            ((ProgressDialog) fragment.getDialog()).setMessage(message);
        }
    }

    public static boolean isShowing(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(TAG) != null;
    }

    public static void dismiss(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            // Removing the fragment closes its dialog without going through onCancel, so the
            // callback does not run.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    public static class ProgressDialogFragment extends DialogFragment {

        private ActionCallback onDismiss;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            // Indeterminate, since no progress value is ever set.
            dialog.setIndeterminate(true);
            dialog.setTitle(getArguments().getString(TITLE_KEY));
            dialog.setMessage(getArguments().getString(MESSAGE_KEY));
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Runs only when the user cancels the dialog, through back or an outside touch.
            super.onCancel(dialog);
            if (onDismiss != null) {
                onDismiss.onAction();
            }
        }
    }
}
