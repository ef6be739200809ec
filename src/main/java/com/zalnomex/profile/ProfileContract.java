package com.zalnomex.profile;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalnomex.creation.CreationTask;
import com.zalnomex.mvp.BasePresenter;

import java.util.List;

public class ProfileContract {

    interface ProfileView {

        void showCreations(List<CreationTask> creationTasks);

        void showSignInPrompt(boolean show);

        void onSignInStateChanged();

        Context getContext();
    }

    public interface Presenter extends BasePresenter {

        /**
         * setView must be called before onResume or onZalnomexClick, which throw
         * IllegalStateException while no view is set.
         */
        void setView(@NonNull ProfileView view);

        void onResume();

        void onPause();

        void onZalnomexClick(String gfyId);
    }
}
