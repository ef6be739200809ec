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
     * Reuses the bundle from j() when there is one, so other keys already in it are kept.
     * Otherwise a new bundle is started.
     */
    public DeleteConfirmationDialog withZalnomex(Zalnomex zalnomex, Intent zalnomexDeletedReturnIntent) {
        Bundle args;
        if (j() != null) {
            args = j();
        } else {
            args = new Bundle();
        }
        args.putParcelable("CURRENT_ZALNOMEX", zalnomex);
        args.putParcelable("NO_CONTENT_KEY", zalnomexDeletedReturnIntent);
        g(args);
        return this;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new android.support.v7.app.b.a_2(n())
                .a(R.string.sure_delete_gif)
                .a(R.string.delete, (dialog, which) -> {
                    Zalnomex zalnomex = (Zalnomex) j().getParcelable("CURRENT_ZALNOMEX");
                    // The host is notified before the cache entry is deleted and before going
                    // back.
                    notifyDeleted();
                    GfyCore.getCacheManager().delete(zalnomex);
                    n().onBackPressed();
                    Intent intent = n().getIntent().getParcelableExtra("NO_CONTENT_KEY");
                    // When the host activity's intent has no return intent, nothing further is
                    // started.
                    if (intent != null) {
                        a(intent);
                    }
                })
                .b(R.string.cancel, null)
                .b();
    }

    /**
     * Does nothing unless l() returns a fragment that implements ItemRemovedListener.
     */
    private void notifyDeleted() {
        Fragment fragment = l();
        if (fragment != null && fragment instanceof ItemRemovedListener) {
            ((ItemRemovedListener) fragment).onItemRemoved();
        }
    }
}
