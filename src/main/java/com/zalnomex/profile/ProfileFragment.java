/*
 * Shows the user's profile as a FeedFragment whose single RecyclerView stacks a status-bar spacer,
 * the top panel, local creations, uploading creations, the user's feed and a navigation-bar
 * spacer. A presenter set through setPresenter drives it through the SharingView callbacks.
 * showTasks fills the creations list, hideTasks fills the uploading list, and setEnabled toggles
 * the sign-in button. The presenter must be set before onCreateView, which calls attach; onResume
 * and onPause forward to showLoading and hideLoading, and onDestroy detaches it. An empty-state
 * view is shown while all three content adapters are empty. Sign-in is deferred until no creation
 * is still in progress.
 */
package com.zalnomex.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.common.dialogs.ProgressDialogs;
import com.zalnomex.common.lifecycle.FragmentContext;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.recycler.CompositeAdapter;
import com.zalnomex.common.recycler.SpaceAdapter;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationTasks;
import com.zalnomex.homepager.HomeTransitionController;
import com.zalnomex.login.SignInActivity;
import com.zalnomex.picker.feed.FeedAdapter;
import com.zalnomex.picker.feed.FeedFragment;
import com.zalnomex.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProfileFragment extends FeedFragment implements HomeTransitionController.TransitionStateProvider, CreationPreviewContract.SharingView {
    /**
     * The feed identifier travels in the fragment arguments built by FeedFragment.createArguments.
     */
    public static ProfileFragment newInstance(FeedIdentifier feedIdentifier) {
        ProfileFragment f = new ProfileFragment();
        f.setArguments(ProfileFragment.createArguments(feedIdentifier));
        return f;
    }
    private TopPanelAdapter topPanelAdapter;
    private CreationVideosAdapter creationAdapter;
    private UploadingVideosAdapter uploadingAdapter;
    private FeedAdapter zalnomexAdapter;
    private HashMap<Integer, HomeTransitionController.TransitionState> viewStates;
    private CreationPreviewContract.PreviewView presenter;
    private View emptyStateView;
    private Subscription signInSubscription;

    public ProfileFragment() {

        setAllowEnterTransitionOverlap(true);

        addComponent(new LoggingComponent(
                new FragmentContext(this),
                "ProfileFragment",
                () -> ZalnomexApplication.getVersionInfo(getContext())
        ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // presenter must already be set here, otherwise attach throws a NullPointerException.
        final View rootView = inflater.inflate(R.layout.fragment_home_profile, null);
        // The state map exists only from here on; getState returns null before this.
        viewStates = HomeTransitionController.TransitionStateFactory.createStateMap(rootView);
        presenter.attach();
        emptyStateView = rootView.findViewById(R.id.empty_state_view);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        Logger.debug("ProfileFragment", "onAttach(", context, ")");
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the presenter to start observing creations and sign-in state.
        presenter.showLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.hideLoading();
        // Leaving the screen cancels any sign-in wait started by handleSignInClick.
        MenuUtils.ifNotNull(signInSubscription, Subscription::unsubscribe);
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the fragment tears down, so it stops calling back into
        // this view.
        presenter.detach();
        super.onDestroy();
    }

    @Override
    protected RecyclerView.Adapter createAdapter(FeedAdapter zalnomexAdapter) {

        topPanelAdapter = new TopPanelAdapter(this::handleSignInClick);
        creationAdapter = new CreationVideosAdapter();
        uploadingAdapter = new UploadingVideosAdapter();
        this.zalnomexAdapter = zalnomexAdapter;

        // One observer watches all three content adapters, so any insert, remove, move or change
        // in any of them re-evaluates the empty state.
        EmptyStateObserver emptyStateObserver = new EmptyStateObserver();
        creationAdapter.registerAdapterDataObserver(emptyStateObserver);
        uploadingAdapter.registerAdapterDataObserver(emptyStateObserver);
        this.zalnomexAdapter.registerAdapterDataObserver(emptyStateObserver);

        List<RecyclerView.Adapter> adapters = new ArrayList<>();
        List<String> names = new ArrayList<>();

        // List order is row order: a bottom-padding spacer sized to the status bar comes first,
        // then the content adapters, then a spacer sized to the navigation bar. The names list is
        // filled in step so that both arrays keep the same length and order.
        adapters.add(new SpaceAdapter(getRecyclerView().getLayoutManager(), ViewUtils.getStatusBarHeightIfPresent(getResources())));
        names.add("status_bar_padding");

        adapters.add(topPanelAdapter);
        names.add("profileAdapter");
        adapters.add(creationAdapter);
        names.add("creationVideosAdapter");
        adapters.add(uploadingAdapter);
        names.add("uploadingVideosAdapter");
        adapters.add(zalnomexAdapter);
        names.add("gfycatsAdapter");

        adapters.add(new SpaceAdapter(
                getRecyclerView().getLayoutManager(),
                ViewUtils.getNavigationBarHeight((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
        ));
        names.add("soft_ui_buttons_padding");

        return new CompositeAdapter(adapters.toArray(new RecyclerView.Adapter[adapters.size()]),
                names.toArray(new String[names.size()]));
    }

    private void handleSignInClick() {
        // Waits until every creation task has finished before opening sign-in. Task lists are
        // checked on the computation scheduler and turned into a pending flag. On the main thread
        // a true flag shows the progress dialog, once per click. Emissions true, true, false show
        // the dialog on the first true, ignore the second, and let the false through the filter.
        // first() then takes that false and the subscriber starts SignInActivity. The user
        // dismissing the dialog runs the onDismiss action, which unsubscribes and abandons the
        // wait.
        signInSubscription = CreationTasks.observeCreations(
                getContext()
        ).subscribeOn(Schedulers.computation())
                .map(this::hasPendingCreations)
                .doOnNext((Action1<Boolean>) pending -> Logger.debug("ProfileFragment", "onSignInClick() hasPendingCreations = ", pending, " before filter"))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Action1<Boolean>) new SignInProgressCallback(
                        (AppCompatActivity) getActivity(),
                        () -> {
                            Logger.debug("ProfileFragment", "onSignInClick() onDismiss");
                            MenuUtils.ifNotNull(signInSubscription, Subscription::unsubscribe);
                        }
                ))
                .doAfterTerminate(() -> {
                    Logger.debug("ProfileFragment", "onSignInClick() doAfterTerminate");
                    ProgressDialogs.dismiss((AppCompatActivity) getActivity());
                })
                .filter(pending -> !pending)
                .doOnNext((Action1<Boolean>) pending -> Logger.debug("ProfileFragment", "onSignInClick() hasPendingCreations = ", pending, " after filter"))
                .first()
                .doOnNext((Action1<Boolean>) pending -> Logger.debug("ProfileFragment", "onSignInClick() hasPendingCreations = ", pending, " first"))
                .toSingle()
                .subscribe(pending -> {
                    Logger.debug("ProfileFragment", "onSignInClick() hasPendingCreations = ", pending, " success");
                    // The filter above only lets false through, so this assertion should never
                    // fire.
                    ErrorReporter.assertFalse(pending, IllegalAccessException::new);
                    final AppCompatActivity activity = (AppCompatActivity) getActivity();
                    // Analytics for a finished dialog are recorded only if a dialog was actually
                    // on screen.
                    if (ProgressDialogs.isShowing(activity)) {
                        ProgressDialogs.dismiss(activity);
                        Analytics.get(AnalyticsTracker.class).trackCreationDialogFinished();
                    }
                    SignInActivity.start(getContext());
                }, ErrorReporter::report);
    }

    private boolean hasPendingCreations(List<CreationTask> tasks) {
        for (CreationTask task : tasks) {
            // A task counts as pending while its step is declared before COMPLETED in the enum;
            // for example, a task in SERVER_PROCESSING keeps sign-in waiting. This depends on the
            // enum's declaration order.
            if (task.getStep().ordinal() < CreationTask.Step.COMPLETED.ordinal()) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onItemClick(final FeedIdentifier feedIdentifier, final Zalnomex zalnomex, int indexInFeed) {
        // A feed click is passed to the presenter with the item's gfy id and does not use the feed
        // identifier or the index.
        presenter.showMessage(zalnomex.getGfyId());
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    @Override
    protected int getColumnCount() {
        return getResources().getInteger(R.integer.profile_column_count);
    }

    public void refreshIfVisible(boolean refreshIfVisible) {
        if (refreshIfVisible) {
            // Nothing happens when the flag is false.
            refreshFeed();
        }
    }

    @Override
    public HomeTransitionController.TransitionState getState(int viewId) {
        // Null until onCreateView has built the state map.
        return viewStates == null ? null : viewStates.get(viewId);
    }

    public void setPresenter(CreationPreviewContract.PreviewView presenter) {
        this.presenter = presenter;
        // Registering the view right away lets the presenter call back into this fragment before
        // attach runs.
        this.presenter.showSharing(this);
    }

    @Override
    public void showTasks(List<CreationTask> creationTasks) {
        // The creations list is the one that shows local-creation tasks.
        creationAdapter.setItems(creationTasks);
    }

    @Override
    public void hideTasks(List<CreationTask> uploadingTasks) {
        // Despite its name, this fills the uploading list rather than hiding anything.
        uploadingAdapter.setItems(uploadingTasks);
    }

    @Override
    public void setEnabled(boolean showSignIn) {
        // The top panel exists only after createAdapter, so a call before that is ignored.
        if (topPanelAdapter != null) {
            topPanelAdapter.setSignInVisible(showSignIn);
        }
    }

    private void updateEmptyState() {
        // updateEmptyState needs emptyStateView from onCreateView and the adapters from
        // createAdapter. The spacers and the top panel are not counted.
        if (zalnomexAdapter.getItemCount() == 0 && creationAdapter.getItemCount() == 0 && uploadingAdapter.getItemCount() == 0) {
            emptyStateView.setVisibility(View.VISIBLE);
        } else {
            emptyStateView.setVisibility(View.GONE);
        }
    }

    private class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateEmptyState();
        }
    }

}
