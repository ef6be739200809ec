package com.zalnomex.profile;

import android.content.Context;

import com.zalnomex.creation.CreationTask;

import java.util.List;

/**
 * The profile page and its presenter: the page shows the user's local creations and uploads, the
 * presenter watches them and the sign-in state and opens a tapped item.
 */
public class CreationPreviewContract {

    /**
     * Implemented by the page.
     */
    public interface SharingView {

        Context getContext();

        void showTasks(List<CreationTask> creationTasks);

        void hideTasks(List<CreationTask> uploadingTasks);

        void setEnabled(boolean showSignIn);
    }

    /**
     * Implemented by the presenter.
     */
    public interface PreviewView {

        void showSharing(SharingView sharingView);

        void showLoading();

        void hideLoading();

        void showMessage(String gfyId);

        void attach();

        void detach();
    }
}
