/*
 * Posts a creation's video to Tumblr with the dialog's text as caption. newInstance fills the
 * arguments that CreationShareDialog reads. createShareTask shows progress on subscribe, then
 * dismisses and hides progress on completion. On error it reports the exception and shows a toast,
 * leaving the dialog open.
 */
package com.zalnomex.feed.single.sharing.dialogs;

import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.zalnomex.R;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creation.CreationTask;

public class TumblrCreationShareDialog extends CreationShareDialog {

    private TumblrUploader uploader = new TumblrUploader();

    /**
     * Instances must come from here, since onCreate depends on these arguments.
     */
    public static DialogFragment newInstance(CreationTask task) {
        DialogFragment dialog = new TumblrCreationShareDialog();
        dialog.setArguments(createArgs(task));
        return dialog;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.feed_share_via_tumblr);
    }

    @Override
    public rx.Subscription createShareTask(Uri videoUri, String title) {
        // The dismiss in doOnCompleted runs before the subscriber's hideProgress.
        return uploader.upload(videoUri, title)
                .doOnSubscribe(subscription -> showProgress()).doOnCompleted(this::dismissAllowingStateLoss)
                .subscribe(this::hideProgress, e -> {
                    ErrorReporter.report(e);
                    Toast.makeText(getContext(), R.string.general_error_dialog_title, Toast.LENGTH_SHORT).show();
                });
    }

}
