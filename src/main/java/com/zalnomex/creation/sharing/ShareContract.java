/*
 * Defines the two sides of the share dialog: the View draws and animates, and the Presenter reacts
 * to lifecycle and user events. The animate and hide methods return a ConditionalRunnable that the
 * presenter configures with the next step; ShareDialogFragment returns null when nothing animates.
 */
package com.zalnomex.creation.sharing;

import android.support.v7.app.AppCompatActivity;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.sharing.options.ShareOption;

public interface ShareContract {
    interface View {
        void showToast(int stringId);
        ConditionalRunnable animateY(int view, int y, boolean animate);
        ConditionalRunnable animateAlpha(int view, float alpha, boolean animate);
        ConditionalRunnable animateCheckmark();
        ConditionalRunnable hideOptions();
        void setSkipEnabled(boolean enabled);
        int getHalfHeight();
        void dismissView();
        void animateDone();
        AppCompatActivity getActivityHost();
    }
    interface Presenter {
        void attach(View view, long uploadId, ChannelSource shareParams);
        void onViewCreated();
        void onShareOptionSelected(ShareOption option);
        void onSkipClicked();
        void onDoneClicked();
        void onBackPressed();
        void onDestroy();
        void startIntro();
    }
}
