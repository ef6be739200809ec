/*
 * Drives the share dialog. It runs the intro animation chain, keeps at most one share running, and
 * turns Skip, Done and a double back press into an animated dismissal, logging each to analytics.
 * isDone and isDestroyed gate every chained intro step, and onDestroy sets both and cancels any
 * share in flight.
 */
package com.zalnomex.creation.sharing;

import android.support.v4.util.Pair;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.ApplicationDependencyProvider;
import com.zalnomex.creation.CreationListener;
import com.zalnomex.creation.sharing.options.ShareOption;

import rx.Completable;
import rx.Subscription;

public class SharePresenter implements ShareContract.Presenter {
    /**
     * Back presses closer together than this dismiss the dialog; a press after a longer gap only
     * shows a hint toast.
     */
    private final long backPressWindowMs = 3000;
    private ShareContract.View view;
    /**
     * The running share and its subscription; null when no share is running.
     */
    private Pair<ShareOption, Subscription> pendingShare;
    private long uploadId;
    private ChannelSource shareParams;
    /**
     * Set once the intro finishes or on destroy; it stops any remaining intro steps.
     */
    private boolean isDone = false;
    private boolean isDestroyed = false;
    private boolean isIntroStarted = false;
    private long lastBackPressTime = 0;
    @Override
    public void attach(ShareContract.View view, long uploadId, ChannelSource shareParams) {
        this.view = view;
        this.uploadId = uploadId;
        this.shareParams = shareParams;
    }

    @Override
    public void onShareOptionSelected(ShareOption option) {
        // Any running share is cancelled first; tapping the same option again only cancels it, so
        // the tap works as a toggle.
        if (pendingShare != null) {
            pendingShare.first.notifyLoading(false);
            pendingShare.second.unsubscribe();
            if (pendingShare.first == option) {
                pendingShare = null;
                return;
            }
        }

        Subscription subscription = buildShareCompletable(option)
                .doOnSubscribe(sub -> view.getActivityHost().runOnUiThread(() -> option.notifyLoading(true))).doOnTerminate(() -> {
                    view.animateDone();
                    view.getActivityHost().runOnUiThread(() -> {
                        option.notifyLoading(false);
                        if (pendingShare != null && pendingShare.first == option) {
                            pendingShare = null;
                        }
                    });
                }).subscribe(() -> Logger.info("SharePresenter", "sharing to ", option.getClass().getSimpleName(),
                        " completed"),
                        throwable -> Logger.debug("SharePresenter", throwable, "sharing to ", option.getClass().getSimpleName(),
                                " failed"));

        pendingShare = new Pair<>(option, subscription);
    }

    private Completable buildShareCompletable(ShareOption option) {
        return ApplicationDependencyProvider.getDependency().share(view.getActivityHost(), uploadId, option);
    }

    @Override
    public void onViewCreated() {
        Analytics.get(CreationListener.class).onShareDialogOpened(shareParams);
    }

    @Override
    public void onSkipClicked() {
        Analytics.get(CreationListener.class).onShareDialogSkipped(shareParams);
        dismissAnimated();
    }

    @Override
    public void onDoneClicked() {
        Analytics.get(CreationListener.class).onShareDialogDone(shareParams);
        dismissAnimated();
    }

    /**
     * lastBackPressTime starts at 0, so the first press always shows the toast. With presses at
     * 10,000 ms and 11,500 ms, the gap of 1,500 falls inside the 3,000 window and the dialog is
     * dismissed.
     */
    @Override
    public void onBackPressed() {
        long timeMs = System.currentTimeMillis();
        if (backPressWindowMs > timeMs - lastBackPressTime) {
            Analytics.get(CreationListener.class).onShareDialogBack(shareParams);
            dismissAnimated();
        } else {
            view.showToast(AppResources.string.dialog_share_back_pressed_message);
        }
        lastBackPressTime = timeMs;
    }

    /**
     * Setting both flags makes canAnimate and canDismiss false for every pending end action.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        isDone = true;
        if (pendingShare != null) {
            pendingShare.second.unsubscribe();
            pendingShare = null;
        }
    }

    private void dismissAnimated() {
        // The fade ends by dismissing unless the presenter was destroyed during it; dismissing
        // still works after the intro is done.
        view.animateAlpha(AppResources.id.root, 0, true).configure(this::canDismiss, view::dismissView);
    }

    @Override
    public void startIntro() {
        // Each step starts in the previous step's end action, and only if canAnimate still holds.
        // The order is: fade in the root, fade in the checkbox, reveal the checkmark, slide the
        // checkbox from half height to 0, fade in the title, then show the rest at once and enable
        // Skip.
        if (canAnimate() && !isIntroStarted) {
            isIntroStarted = true;
            hideContent();
            view.animateAlpha(AppResources.id.root, 1, true)
                    .configure(this::canAnimate, () -> view.animateAlpha(AppResources.id.view_checkbox, 1, true)
                            .configure(this::canAnimate, () -> view.animateCheckmark()
                                    .configure(this::canAnimate, () -> view.animateY(AppResources.id.view_checkbox, 0, true)
                                            .configure(this::canAnimate, () -> view.animateAlpha(AppResources.id.text_title, 1, true)
                                                    .configure(this::canAnimate, () -> {
                                                        view.animateAlpha(AppResources.id.button_skip, 1, true);
                                                        view.animateAlpha(AppResources.id.text_share_gif, 1, true);
                                                        view.animateAlpha(AppResources.id.list_sharing, 1, true);
                                                        view.hideOptions();
                                                        view.setSkipEnabled(true);
                                                        // Marks the intro as finished, so canAnimate now
                                                        // returns false.
                                                        isDone = true;

                                                    })))));
        }
    }

    private boolean canAnimate() {
        return !isDone && !isDestroyed;
    }

    private boolean canDismiss() {
        return !isDestroyed;
    }

    /**
     * Instantly resets the dialog to the intro's start state: everything transparent, Skip
     * disabled and the checkbox moved down by half the dialog height.
     */
    private void hideContent() {
        view.setSkipEnabled(false);
        int halfHeight = view.getHalfHeight();
        view.animateAlpha(AppResources.id.root, 0, false);
        view.animateAlpha(AppResources.id.button_skip, 0, false);
        view.animateY(AppResources.id.view_checkbox, halfHeight, false);
        view.animateAlpha(AppResources.id.view_checkbox, 0, false);
        view.animateAlpha(AppResources.id.text_title, 0, false);
        view.animateAlpha(AppResources.id.button_skip, 0, false);
        view.animateAlpha(AppResources.id.text_share_gif, 0, false);
        view.animateAlpha(AppResources.id.list_sharing, 0, false);
    }
}
