package com.zalnomex.feed.single;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zalnomex.R;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

public class DeleteConfirmationDialog extends DialogFragment {

    /**
     * Reuses the bundle from getArguments() when there is one, so other keys already in it are kept.
     * Otherwise a new bundle is started.
     */
    public DeleteConfirmationDialog withZalnomex(Zalnomex zalnomex, Intent zalnomexDeletedReturnIntent) {
        Bundle args;
        if (getArguments() != null) {
            args = getArguments();
        } else {
            args = new Bundle();
        }
        args.putParcelable("CURRENT_ZALNOMEX", zalnomex);
        args.putParcelable("NO_CONTENT_KEY", zalnomexDeletedReturnIntent);
        setArguments(args);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(R.string.sure_delete_gif)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    Zalnomex zalnomex = (Zalnomex) getArguments().getParcelable("CURRENT_ZALNOMEX");
                    // The host is notified before the cache entry is deleted and before going
                    // back.
                    notifyDeleted();
                    GfyCore.getCacheManager().delete(zalnomex);
                    getActivity().onBackPressed();
                    Intent intent = getArguments().getParcelable("NO_CONTENT_KEY");
                    // When the dialog arguments have no return intent, nothing further is
                    // started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Does nothing unless getTargetFragment() returns a fragment that implements ItemRemovedListener.
     */
    private void notifyDeleted() {
        Fragment fragment = getTargetFragment();
        if (fragment != null && fragment instanceof ItemRemovedListener) {
            ((ItemRemovedListener) fragment).onItemRemoved();
        }
    }
}
