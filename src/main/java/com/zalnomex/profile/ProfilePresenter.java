/*
 * Presents the profile's creation tasks and sign-in state to a SharingView. showSharing stores the
 * view, and showLoading subscribes to three streams, each delivering on the main thread:
 * local-creation tasks, upload-stage tasks, and user-info changes. All subscriptions share one
 * CompositeSubscription, released in detach together with the view reference. showLoading and
 * showMessage throw IllegalStateException when no view is set.
 */
package com.zalnomex.profile;

import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.DefaultCreationManager;
import com.zalnomex.creation.TaskStateFilter;
import com.zalnomex.feed.single.SingleViewActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfilePresenter implements CreationPreviewContract.PreviewView {
    private CreationPreviewContract.SharingView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void showSharing(CreationPreviewContract.SharingView sharingView) {
        this.view = sharingView;
    }

    @Override
    public void showLoading() {
        // Each call adds three new subscriptions to the composite; none are removed until detach.
        checkViewAttached();
        observeLocalCreations();
        observeUploadingCreations();
        observeSignInState();
    }

    private void observeSignInState() {
        // The emitted user info is ignored; sign-in state is read from the account on every
        // emission. Not signed in means the sign-in button is shown.
        subscriptions.add(GfyCore.getAuthentication().observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> {
                    if (!GfyCore.getAuthentication().isSignedIn()) {
                        MenuUtils.ifNotNull(view, view -> view.setEnabled(true));
                    } else {
                        MenuUtils.ifNotNull(view, view -> view.setEnabled(false));
                    }
                }));
    }

    private void observeLocalCreations() {
        // Only tasks in the local GIF or local video step that have no error are passed on, and
        // they go to showTasks.
        subscriptions.add(DefaultCreationManager.get(view.getContext()).observe()
                .subscribeOn(Schedulers.io())
                .map(new TaskStateFilter(
                        task -> !task.hasError(),
                        CreationTask.Step.CREATE_LOCAL_GIF,
                        CreationTask.Step.CREATE_LOCAL_VIDEO))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tasks -> view.showTasks(tasks), e -> {
                    // Stream errors are reported and end this subscription; the view is left with
                    // its last list.
                    ErrorReporter.report(new LoggedException(e));
                }));
    }

    private void observeUploadingCreations() {
        // Tasks in the upload, server-processing or completed step go to hideTasks; unlike the
        // local stream, tasks with errors are not filtered out.
        subscriptions.add(DefaultCreationManager.get(view.getContext()).observe()
                .subscribeOn(Schedulers.io())
                .map(new TaskStateFilter(
                        CreationTask.Step.UPLOAD_ZALNOMEX,
                        CreationTask.Step.SERVER_PROCESSING,
                        CreationTask.Step.COMPLETED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tasks -> view.hideTasks(tasks), e -> {
                    ErrorReporter.report(new LoggedException(e));
                }));
    }

    private void unsubscribeAll() {
        subscriptions.unsubscribe();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String zalnomex) {
        checkViewAttached();
        // Opens the tapped item in SingleViewActivity within the current user's feed, tagged with
        // the "profile" channel source.
        SingleViewActivity.start(view.getContext(), BasicFeedIdentifier.me(), zalnomex, new ChannelSource("profile"));
    }

    @Override
    public void attach() {

    }

    private void checkViewAttached() {
        if (view == null) {
            throw new IllegalStateException("ProfileContract.View is not set at this point.");
        }
    }

    @Override
    public void detach() {
        // The view is cleared before unsubscribing; the sign-in handler checks for a null view,
        // but the task handlers do not.
        view = null;
        unsubscribeAll();
    }

}
