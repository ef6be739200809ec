/*
 * Shows a feed one item per page in a horizontally swiping pager, with a sharing bar, a top
 * description area and a per-item overflow menu. The constructor registers a FeedPresenter, a
 * connectivity component that retries the feed, and a logging component. onCreate sets up the
 * presenter with a FeedListener. Downloaded pages reach onFeedLoaded, which creates or updates the
 * adapter and scrolls once to an id taken from the arguments. Page changes load more near the end
 * and update the current holder, and a tap on an item toggles the bars and system UI, with one
 * automatic hide after the first load. Reporting, privacy changes and downloads that need storage
 * permission go through bottom sheets, undo snackbars and a single pending permission action.
 */
package com.zalnomex.feed.single;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;
import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.analytics.AnalyticsTracker;
import com.zalnomex.analytics.AnalyticsTracker.FullscreenAction;
import com.zalnomex.analytics.OrientationStateDelegate;
import com.zalnomex.common.Recyclable;
import com.zalnomex.common.dialogs.MessageDialog;
import com.zalnomex.common.lifecycle.ComponentLocator;
import com.zalnomex.common.lifecycle.FragmentContext;
import com.zalnomex.common.lifecycle.LifecycleFragment;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.permission.PermissionGroup;
import com.zalnomex.common.permission.PermissionRequest;
import com.zalnomex.common.permission.target.FragmentPermissionTarget;
import com.zalnomex.common.recycler.ScrollStateListener;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.DeviceQuirks;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.commonui.recyclerviewpager.RecyclerViewPager;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.connectivity.ConnectivityReceiverController;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.feed.single.sharing.ShareAdapter;
import com.zalnomex.feed.single.sharing.ShareCallback;
import com.zalnomex.feed.single.sharing.targets.DownloadTarget;
import com.zalnomex.feed.single.sharing.targets.ShareEmailTarget;
import com.zalnomex.feed.single.sharing.targets.ShareFacebookTarget;
import com.zalnomex.feed.single.sharing.targets.ShareInstagramTarget;
import com.zalnomex.feed.single.sharing.targets.ShareLinkTarget;
import com.zalnomex.feed.single.sharing.targets.ShareMessengerTarget;
import com.zalnomex.feed.single.sharing.targets.ShareMoreTarget;
import com.zalnomex.feed.single.sharing.targets.ShareOption;
import com.zalnomex.feed.single.sharing.targets.SharePinterestTarget;
import com.zalnomex.feed.single.sharing.targets.ShareSmsTarget;
import com.zalnomex.feed.single.sharing.targets.ShareTelegramTarget;
import com.zalnomex.feed.single.sharing.targets.ShareTumblrTarget;
import com.zalnomex.feed.single.sharing.targets.ShareTwitterTarget;
import com.zalnomex.feed.single.sharing.targets.ShareVkTarget;
import com.zalnomex.feed.single.sharing.targets.ShareWeChatTarget;
import com.zalnomex.feed.single.sharing.targets.ShareWhatsAppTarget;
import com.zalnomex.picker.feed.FeedLoader;
import com.zalnomex.picker.feed.FeedPresenter;
import com.zalnomex.picker.feed.FeedViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeFeedFragment extends LifecycleFragment implements ItemRemovedListener, ShareCallback {

    /**
     * Used as the log tag and handed to the LoggingComponent.
     */
    private static final String TAG = "SwipeFeedFragment";

    /**
     * Bundle key for lastLoggedGfyId in saved instance state, so a recreated fragment does not
     * send the same fullscreen view to analytics again.
     */
    private final String extraLastLoggedKey = "EXTRA_LAST_LOGGED_GFYID";
    /**
     * Built in the constructor, registered through addComponent, and also wrapped by
     * FeedActionRunnable for the connectivity component.
     */
    private final FeedPresenter feedPresenter;
    /**
     * Weak-keyed set. Holders handed to the adapter drop out once they become unreachable, and
     * whatever remains is recycled in onDestroyView().
     */
    protected Set<Recyclable> disposables = Collections.newSetFromMap(new WeakHashMap<>());

    private RecyclerViewPager pager;
    private View progressBar;
    private View sharingBar;
    private SingleFeedAdapter feedAdapter;
    private View topDescriptionArea;
    private FeedIdentifier feedIdentifier;
    private RecyclerView sharingList;
    private ShareAdapter sharingAdapter;
    /**
     * Holder at the current page, set on each page change. It can be null when
     * findViewHolderForAdapterPosition finds no laid-out holder, and notifyCurrentItemState then
     * does nothing.
     */
    private FeedViewHolder currentFeedItem;
    /**
     * Created on the first onDismiss call and reused after that. onShareSelected and onDestroy
     * hide it.
     */
    private ProgressDialog progressDialog;
    private CallbackManager callbackManager;
    /**
     * Built in onCreate for WRITE_EXTERNAL_STORAGE. onRequestPermissionsResult feeds it results,
     * and it then runs either the grant callback or the denial callback.
     */
    private PermissionRequest permissionHelper;

    /**
     * Created in onActivityCreated. onFeedLoaded calls update(pager) on it, so a page must not
     * arrive before onActivityCreated has run.
     */
    private ScrollStateListener pageScrollListener;
    // state
    private boolean uiHidden = false;
    /**
     * Cleared each time an undo snackbar is shown and set when its undo action is tapped. While it
     * is set, dismissing the snackbar does not close the screen.
     */
    private boolean undoRequested = false;
    /**
     * True until the first onFeedLoaded, so the delayed auto-hide is posted once per fragment
     * instance and later pages do not post it again.
     */
    private boolean hideToolbarPending = true;
    /**
     * Id last sent to trackFullscreenView. A repeat of the same id is not sent again.
     */
    private String lastLoggedGfyId;

    /**
     * Read from the arguments in onCreate and sent with every share attempt.
     */
    private ChannelSource analyticsParams;
    /**
     * Id to scroll to once an adapter exists. The empty string means nothing is pending, and
     * openPendingGfy resets it to empty after one use.
     */
    private String pendingGfyId = "";
    /**
     * At most one action waiting for the storage grant. A second request made before the grant
     * replaces the first.
     */
    private Runnable pendingPermissionAction;

    /**
     * Posted 2000 ms after the first load to hide the bars. The isResumed check skips the toggle
     * if the fragment is paused by then, and toggleUi removes this callback, so a manual tap
     * cancels it.
     */
    private Runnable hideToolbarAction = () -> {
        if (isResumed()) {
            toggleUi();
            Logger.debug(TAG, "hideToolbarAction toggleUI");
        }
    };

    /**
     * Components are added here, before any lifecycle callback of this fragment runs. The
     * connectivity component gets a runnable that calls feedPresenter.retry().
     */
    public SwipeFeedFragment() {
        FragmentContext fragmentContext = new FragmentContext(this);
        FeedPresenter presenter = new FeedPresenter(fragmentContext);
        addComponent(presenter);
        feedPresenter = presenter;
        addComponent(new ConnectivityReceiverController(new FragmentContext(this), FeedActionRunnable.create(feedPresenter)));
        addComponent(new LoggingComponent(new FragmentContext(this), TAG, () -> ZalnomexApplication.getVersionInfo(getContext())));
    }

    /**
     * Stores the feed's unique identifier string, the id to open first and the channel source
     * bundle, and onCreate reads them back under the same keys. feedIdentifier and channelSource
     * must not be null, because methods are called on both.
     */
    public static SwipeFeedFragment newInstance(FeedIdentifier feedIdentifier, String str, ChannelSource channelSource) {
        SwipeFeedFragment fragment = new SwipeFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FEED_IDENTIFIER", feedIdentifier.getUniqueIdentifier());
        bundle.putString("GFYCAY_ID_KEY", str);
        bundle.putBundle(ChannelSource.BUNDLE_KEY, channelSource.toBundle());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rebuilds the FeedIdentifier from the string newInstance stored.
        feedIdentifier = FeedIdentifierFactory.create(getArguments().getString("FEED_IDENTIFIER"));
        analyticsParams = new ChannelSource(getArguments().getBundle(ChannelSource.BUNDLE_KEY));
        // The id is removed from the arguments as it is read. A recreated fragment gets the same
        // arguments back and therefore finds no id, so it does not jump to the initial item again.
        pendingGfyId = consumeGfyIdExtra();
        // The presenter is set up with this fragment's FeedListener before super.onCreate runs.
        feedPresenter.setup(feedIdentifier, new FeedListener());
        super.onCreate(savedInstanceState);
        // Asks for storage write permission. A grant runs the pending download action and a denial
        // shows a short toast.
        permissionHelper = new PermissionRequest(new FragmentPermissionTarget(this), 101, new PermissionGroup(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, () -> {
            runPendingAction();
        }, () -> {
            showStoragePermissionDenied();
        }));
        setHasOptionsMenu(true);
        // Savedstate exists only on recreation, and then it restores the last logged id so the
        // restored item is not logged twice.
        if (savedInstanceState != null) {
            lastLoggedGfyId = savedInstanceState.getString(extraLastLoggedKey);
        }
    }

    /**
     * Runs the stored action and then clears it, so a later grant cannot run it a second time.
     */
    private void runPendingAction() {
        pendingPermissionAction.run();
        pendingPermissionAction = null;
    }

    private void showStoragePermissionDenied() {
        Toast.makeText(getContext(), R.string.storage_permissions_denied_toast_in_single_view_mode, 0).show();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Gives the result to permissionHelper first, which calls the grant or denial callback,
        // and then to the superclass.
        permissionHelper.onPermissionsResult(i, strArr, iArr);
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(extraLastLoggedKey, lastLoggedGfyId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns "" when the arguments hold no id. In both cases the key is gone afterwards.
     */
    private String consumeGfyIdExtra() {
        String id = getArguments().getString("GFYCAY_ID_KEY", "");
        getArguments().remove("GFYCAY_ID_KEY");
        return id;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_swipe_feed, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView runs first, and then every holder still in the weak set is recycled.
        Logger.debug(getClass().getSimpleName(), "onDestroyView()");
        super.onDestroyView();
        for (Recyclable recyclable : disposables) {
            // Null entries are skipped.
            if (recyclable != null) {
                recyclable.recycle();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any upload progress dialog still showing, so it does not outlive the fragment.
        hideUploadProgress();
        super.onDestroy();
    }

    /**
     * Sizes the spacer to full width (-1 is MATCH_PARENT) and to the status bar height, which
     * keeps the toolbar below the status bar. It then installs the toolbar with an empty title and
     * enables up navigation, which onOptionsItemSelected handles as android.R.id.home. The host
     * must be an AppCompatActivity.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) ViewUtils.findView(view, R.id.toolbar);
        View barSpace = ViewUtils.findView(view, R.id.space_over_action_bar);
        barSpace.setLayoutParams(new LinearLayout.LayoutParams(-1, ViewUtils.getStatusBarHeightIfPresent(getResources())));
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("");
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupToolbar(view);
        pager = (RecyclerViewPager) ViewUtils.findView(view, R.id.recycler_pager);
        topDescriptionArea = ViewUtils.findView(view, R.id.top_description_area);
        progressBar = ViewUtils.findView(view, R.id.root_progress_bar);
        sharingBar = ViewUtils.findView(view, R.id.sharing_bar);
        sharingList = (RecyclerView) ViewUtils.findView(view, R.id.sharing_bar);
        // The root fits system windows only when DeviceQuirks says not to draw behind the system
        // bars.
        if (!DeviceQuirks.shouldDrawBehindSystemBars()) {
            view.setFitsSystemWindows(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Horizontal layout. Together with single-page fling, each swipe moves one item.
        pager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pageScrollListener = new SwipeScrollListener();
        pager.addOnScrollListener(pageScrollListener);
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);
        pager.setSinglePageFling(true);
        // Runs on each page change with the old and new adapter positions.
        pager.addOnPageChangedListener((oldPosition, newPos) -> {
            Logger.debug(TAG, "onPageChanged(", oldPosition, " ", newPos, ")");
            // Reports the unexpected state and stops, because every step below reads the adapter.
            if (feedAdapter == null) {
                ErrorReporter.report(new IllegalStateException("SwipeFeedFragment::onPageChanged(" + oldPosition + " " + newPos + ") happens when adapter == null."));
                return;
            }
            Zalnomex zalnomex = feedAdapter.getItem(newPos);
            // Asks for more items when the new page is within two of the end. With 10 items,
            // position 8 gives 8 + 2 >= 10 and loads more, while position 7 gives 9 and does not.
            if (newPos + 2 >= feedAdapter.getItemCount()) {
                loadMore();
            }
            // Rebuilds the options menu for the new item, since the overflow sheet depends on who
            // owns it.
            getActivity().invalidateOptionsMenu();
            if (zalnomex != null) {
                // Records the holder and the item id for orientation handling, then tells the
                // holder whether the UI is hidden.
                currentFeedItem = (FeedViewHolder) pager.findViewHolderForAdapterPosition(newPos);
                OrientationStateDelegate.setGfyId((ComponentLocator) getActivity(), zalnomex.getGfyId());
                notifyCurrentItemState();
            }
        });
        // Holders that implement Recyclable are recycled as soon as the pager recycles them, not
        // only in onDestroyView().
        pager.setRecyclerListener(viewHolder -> {
            if (viewHolder instanceof Recyclable) {
                ((Recyclable) viewHolder).recycle();
            }
        });
        sharingList.setHasFixedSize(true);
        sharingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        sharingList.setAdapter(sharingAdapter = new ShareAdapter());
        // The current item is looked up when the share is tapped, not when the list is built. The
        // attempt is tracked with the feed id and option label before share() runs.
        sharingAdapter.setListener((shareOption, id) -> {
            MenuUtils.ifNotNull(getCurrentZalnomex(), zalnomex -> {
                if (zalnomex != null) {
                    Analytics.get(AnalyticsTracker.class).trackShareAttempt(zalnomex.getGfyId(), analyticsParams, feedIdentifier.getUniqueIdentifier(), shareOption.getLabel());
                    shareOption.share((AppCompatActivity) getActivity(), zalnomex);
                }
            });
        });
        ((CoordinatorLayout.LayoutParams) sharingList.getLayoutParams()).setMargins(0, 0, 0, ViewUtils.getNavigationBarHeightIfPresent(getActivity()));
        // Must exist before any share starts, because activity results in onActivityResult are
        // forwarded to it.
        callbackManager = CallbackManager.Factory.create();

        // Every known share target, in a fixed order. The filter below keeps this order when it
        // passes them to addShareOptions.
        List<ShareOption> options = Arrays.asList(
                new ShareFacebookTarget(),
                new ShareMessengerTarget(),
                new ShareTwitterTarget(this),
                new ShareTumblrTarget(),
                new ShareInstagramTarget(this),
                new SharePinterestTarget(),
                new ShareWhatsAppTarget(this),
                new ShareWeChatTarget(this),
                new ShareVkTarget(this),
                new ShareTelegramTarget(this),
                new ShareEmailTarget(this),
                new ShareLinkTarget(),
                new ShareSmsTarget(this),
                new DownloadTarget(new ZalnomexDownloadDelegate(new PermissionRunner())),
                new ShareMoreTarget(this)
        );

        List<ShareOption> shareOptions = new ArrayList<>();

        // Only targets whose isAvailable returns true for this activity are offered.
        for (ShareOption option : options) {
            if (option.isAvailable(getActivity())) {
                shareOptions.add(option);
            }
        }

        sharingAdapter.addShareOptions(shareOptions);
    }

    private void loadMore() {
        feedPresenter.loadMore();
    }

    /**
     * The holder gets the current uiHidden value only if it implements LoadingStateListener.
     */
    private void notifyCurrentItemState() {
        if (currentFeedItem != null && currentFeedItem instanceof LoadingStateListener) {
            ((LoadingStateListener) currentFeedItem).onLoadingStateChanged(isUiHidden());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the superclass and then to callbackManager, which share flows
        // through that manager need.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public FeedIdentifier getFeedIdentifier() {
        return feedIdentifier;
    }

    /**
     * Flips between shown and hidden. It also removes the pending auto-hide, so a manual toggle is
     * not undone when the 2000 ms delay ends.
     */
    private void toggleUi() {
        if (uiHidden) {
            showUi();
        } else {
            hideUi();
        }
        pager.removeCallbacks(hideToolbarAction);
        notifyCurrentItemState();
    }

    private void showUi() {
        // Fades both areas in and moves them back to their resting place.
        ViewCompat.animate(sharingBar).alpha(1.0f).translationY(0);
        ViewCompat.animate(topDescriptionArea).alpha(1.0f).translationY(0);
        showSystemUi();
        uiHidden = false;
    }

    private void hideUi() {
        // Slides the sharing bar down by twice its height and the top area up by its own height
        // while fading both. A 48 px bar moves 96 px down.
        ViewCompat.animate(sharingBar).alpha(0f).translationY(sharingBar.getHeight() * 2);
        ViewCompat.animate(topDescriptionArea).alpha(0f).translationY(-topDescriptionArea.getHeight());
        hideSystemUi();
        uiHidden = true;
    }

    private void showSystemUi() {
        View view = getView();
        // Layout-only flags. Content stays laid out as if fullscreen while the bars show, so
        // showing or hiding the bars does not resize the layout.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        view.setSystemUiVisibility(flags);
    }

    private void hideSystemUi() {
        View view = getView();
        // Adds hiding of the navigation and status bars. IMMERSIVE keeps them hidden until the
        // user swipes from an edge, and onResume() reads that bit back.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        view.setSystemUiVisibility(flags);
    }

    /**
     * Skips empty ids and the id logged last. Opening A, A, then B sends two events, one for A and
     * one for B.
     */
    private void trackGfyOpened(String gfyId, FullscreenAction openedAction) {
        if (!TextUtils.isEmpty(gfyId)) {
            if (!gfyId.equals(lastLoggedGfyId)) {
                // The event carries whether the UI is hidden at that moment.
                Analytics.get(AnalyticsTracker.class).trackFullscreenView(openedAction, uiHidden);
                lastLoggedGfyId = gfyId;
            }
        }
    }

    @Override
    public void onResume() {
        boolean systemUiHidden = false;
        // This is the fragment's root view, read before super.onResume.
        View decorView = getView();
        super.onResume();
        // The spinner stays visible until the adapter holds at least one item.
        if (feedAdapter == null || feedAdapter.getItemCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The immersive flag is only set while the UI is hidden.
        if ((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) == View.SYSTEM_UI_FLAG_IMMERSIVE) {
            systemUiHidden = true;
        }
        // When the immersive bit and uiHidden disagree, the flags are applied again from the bit
        // read off the view, not from uiHidden.
        if (systemUiHidden != uiHidden) {
            if (systemUiHidden) {
                hideSystemUi();
            } else {
                showSystemUi();
            }
        }
        // Handles a pending id if the adapter already exists, for example after the feed loaded
        // while the fragment was paused.
        openPendingGfy();
    }

    /**
     * A null list is ignored. The first non-null list creates the adapter, with toggleUi as its
     * tap callback and the disposables set for its holders. Later lists update that same adapter.
     */
    public void onFeedLoaded(List<Zalnomex> decorations) {
        if (decorations != null) {
            Logger.debug(TAG, "onFeedLoaded()");
            progressBar.setVisibility(View.GONE);
            if (feedAdapter == null) {
                feedAdapter = new SingleFeedAdapter(getFeedIdentifier(), decorations, () -> toggleUi(), disposables);
                pager.setAdapter(feedAdapter);
            } else {
                feedAdapter.updateFeed(getFeedIdentifier(), decorations);
            }
            // The first item's id goes to orientation handling, which matches the pager's start
            // position.
            if (feedAdapter.getItemCount() > 0) {
                Zalnomex zalnomex = feedAdapter.getItem(0);
                OrientationStateDelegate.setGfyId((ComponentLocator) getActivity(), zalnomex.getGfyId());
            }
            // Only the first load posts the auto-hide, and the flag is cleared right after.
            if (hideToolbarPending) {
                pager.postDelayed(hideToolbarAction, 2000);
            }
            hideToolbarPending = false;
            // Lets the scroll listener read the pager now that it has content.
            pageScrollListener.update(pager);
            openPendingGfy();
        }
    }

    /**
     * Called from onResume and from onFeedLoaded, and the first call that finds both a pending id
     * and an adapter does the work. The id is tracked as OPEN, scrolled to through positionOf, and
     * cleared so it runs once.
     */
    private void openPendingGfy() {
        if (!TextUtils.isEmpty(pendingGfyId) && feedAdapter != null) {
            trackGfyOpened(pendingGfyId, FullscreenAction.OPEN);
            pager.scrollToPosition(feedAdapter.positionOf(pendingGfyId));
            pendingGfyId = "";
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_single_item_view, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // The overflow action opens a bottom sheet, and home goes back. Other items go to the
        // superclass.
        if (menuItem.getItemId() == R.id.action_show_menu) {
            showItemMenu();
        } else if (menuItem.getItemId() == android.R.id.home) {
            // Back is forwarded only when isResumed() returns true.
            if (isResumed()) {
                getActivity().onBackPressed();
            }
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    /**
     * Owners get delete and visibility options, and everyone else gets report options.
     */
    private void showItemMenu() {
        if (isOwnZalnomex()) {
            showOwnerSheet();
        } else {
            showBlockContentSheet();
        }
    }

    /**
     * Does nothing when no current item exists. The sheet's listener keeps the item that was
     * current when the sheet opened.
     */
    private void showBlockContentSheet() {
        Zalnomex zalnomex = getCurrentZalnomex();
        if (zalnomex != null) {
            new BottomSheet.Builder(getActivity())
                    .setSheet(R.menu.menu_block_content)
                    .setListener(new BottomSheetListener() {

                        @Override
                        public void onSheetShown() {

                        }

                        @Override
                        public void onSheetItemSelected(MenuItem menuItem) {
                            Logger.debug(TAG, "onSheetItemSelected(" + menuItem + ")");
                            // Stays null for unknown ids. The runnable returned by reportUser or
                            // reportContent is what the snackbar's undo button runs.
                            Runnable action = null;
                            switch (menuItem.getItemId()) {
                                case R.id.report_user:
                                    Logger.debug(TAG, "report_user " + zalnomex.getUserName());
                                    action = GfyCore.getSettings().reportUser(zalnomex, 3000L);
                                    break;
                                case R.id.report_item:
                                    Logger.debug(TAG, "report_user " + zalnomex.getGfyId());
                                    action = GfyCore.getSettings().reportContent(zalnomex);
                                    break;
                                default:
                                    ErrorReporter.report(new IllegalStateException("Unknown menu item id = " + menuItem.getItemId() + " for menu item = " + menuItem.getTitle()));
                                    break;
                            }
                            if (action != null) {
                                showUndoSnackbar(action, R.string.feed_content_reported);
                            }
                        }

                        @Override
                        public void onSheetDismissed(int position) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Returns null when the position is negative, no adapter exists, or the position is past the
     * end. With 3 items, position 3 gives null.
     */
    private Zalnomex getCurrentZalnomex() {
        int position = getCurrentPosition();
        return position >= 0 && feedAdapter != null && feedAdapter.getItemCount() > position ? feedAdapter.getItem(position) : null;
    }

    /**
     * Hides the UI and clears undoRequested, then shows the message with an undo button that sets
     * the flag and runs the given action.
     */
    private void showUndoSnackbar(Runnable action, int stringId) {
        hideUi();
        undoRequested = false;
        Snackbar.make(getView(), stringId, 0).addCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int i) {
                super.onDismissed(snackbar, i);
                Logger.debug(TAG, "onDismissed(" + snackbar + ")");
                // When the snackbar goes away without undo and the feed is now empty, this starts
                // the activity's NO_CONTENT_KEY intent if it has one and then goes back.
                if (!undoRequested && feedAdapter.getItemCount() == 0 && getActivity() != null) {
                    Intent intent = getActivity().getIntent();
                    Intent emptyIntent = intent.getParcelableExtra("NO_CONTENT_KEY");
                    if (emptyIntent != null) {
                        SwipeFeedFragment.this.startActivity(emptyIntent);
                    }
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                Logger.debug(TAG, "onShown(" + snackbar + ")");
            }
        })
                .setAction(R.string.feed_report_content_undo, view -> {
                    Logger.debug(TAG, "undohappnes");
                    undoRequested = true;
                    action.run();
                })
                .show();
    }

    /**
     * Id 0 is delete. Id 1, make private, is offered for published items, and id 2, make public,
     * for the rest, so exactly one of the two appears.
     */
    private void showOwnerSheet() {
        Zalnomex zalnomex = getCurrentZalnomex();
        if (zalnomex != null) {
            new BottomSheet.Builder(getActivity())
                    .addMenuItem(new BottomSheetMenuItem(getContext(), 0, getString(R.string.feed_delete_gif), R.drawable.ic_trash))
                    .addMenuItem(zalnomex.isPublished() ?
                            new BottomSheetMenuItem(getContext(), 1, getString(R.string.feed_make_gif_private), R.drawable.ic_private)
                            :
                            new BottomSheetMenuItem(getContext(), 2, getString(R.string.feed_make_gif_public), R.drawable.ic_public)
                    )
                    .setListener(new BottomSheetListener() {

                        @Override
                        public void onSheetShown() {

                        }

                        @Override
                        public void onSheetItemSelected(MenuItem menuItem) {
                            Logger.debug(TAG, "onSheetItemSelected(" + menuItem + ")");
                            Runnable action = null;
                            int undoStringId = 0;
                            switch (menuItem.getItemId()) {
                                // Delete goes through a confirmation dialog, so action stays null
                                // and no snackbar appears.
                                case 0:
                                    Logger.debug(TAG, "delete gif " + zalnomex.getUserName());
                                    showDeleteDialog(zalnomex);
                                    break;
                                case 1:
                                    Logger.debug(TAG, "make gif private " + zalnomex.getGfyId());
                                    // As with reporting, the returned runnable runs only if the
                                    // user taps undo.
                                    action = GfyCore.getCacheManager().makePrivate(zalnomex, 3000L);
                                    undoStringId = R.string.swipe_feed_menu_undo_make_private;
                                    break;
                                case 2:
                                    Logger.debug(TAG, "make gif public" + zalnomex.getGfyId());
                                    action = GfyCore.getCacheManager().makePublic(zalnomex, 3000L);
                                    undoStringId = R.string.swipe_feed_menu_undo_make_public;
                                    break;
                                default:
                                    ErrorReporter.report(new IllegalStateException("Unknown menu item id = " + menuItem.getItemId() + " for menu item = " + menuItem.getTitle()));
                                    break;
                            }
                            if (action != null) {
                                showUndoSnackbar(action, undoStringId);
                            }
                        }

                        @Override
                        public void onSheetDismissed(int position) {

                        }
                    })
                    .show();
        }
    }

    @Override
    public void onItemRemoved() {
        // Asks the presenter to reload when the adapter reports exactly one item at this call.
        if (feedAdapter.getItemCount() == 1) {
            feedPresenter.reload();
        }
    }

    /**
     * This fragment is set as the dialog's target, and the dialog gets the current item plus the
     * activity's NO_CONTENT_KEY intent, which can be null.
     */
    private void showDeleteDialog(Zalnomex zalnomex) {
        DeleteConfirmationDialog dialog = new DeleteConfirmationDialog();
        dialog.setTargetFragment(this, 0);
        Intent intent = getActivity().getIntent();
        dialog.withZalnomex(zalnomex, (Intent) intent.getParcelableExtra("NO_CONTENT_KEY"));
        dialog.show(getFragmentManager(), "DeleteZalnomexDialogFragment");
    }

    private boolean isOwnZalnomex() {
        Zalnomex zalnomex = getCurrentZalnomex();
        // True only for a signed-in user whose user id equals the item's user name.
        return zalnomex != null
                && GfyCore.getAuthentication().isSignedIn()
                && GfyCore.getAuthentication().getUserInfo().getUserid().equals(zalnomex.getUserName());
    }

    public int getCurrentPosition() {
        // Needs the pager, so it is valid only after onViewCreated.
        return pager.getCurrentPosition();
    }

    @Override
    public void onDismiss() {
        // One dialog is reused across calls. It stays until onShareSelected or hideUploadProgress dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        // Shows an indeterminate uploading message until onShareSelected or onDestroy hides it.
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.uploading_progress_title));
        progressDialog.show();
    }

    @Override
    public void onShareSelected() {
        hideUploadProgress();
    }

    private void hideUploadProgress() {
        // Safe to call at any time. It does nothing if the dialog was never created or is not
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isUiHidden() {
        return uiHidden;
    }

    /**
     * Does nothing unless isAdded() returns true. If storage permission is already held, the action runs
     * at once. Otherwise it waits for the grant callback.
     */
    private class PermissionRunner implements StoragePermissionGate {
        @Override
        public void runWhenPermitted(Runnable runnable) {
            if (isAdded()) {
                if (AppUtils.hasStoragePermission(getContext())) {
                    runnable.run();
                } else {
                    // Only one action can wait. It runs from the grant callback through
                    // runPendingAction.
                    pendingPermissionAction = runnable;
                    permissionHelper.requestPermissions();
                }
            }
        }
    }

    /**
     * Tracks a SWIPE view when scrolling comes to rest. trackGfyOpened drops repeats, so settling
     * back on the same item logs nothing.
     */
    class SwipeScrollListener extends ScrollStateListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Zalnomex zalnomex = getCurrentZalnomex();
                if (zalnomex != null) {
                    trackGfyOpened(zalnomex.getGfyId(), FullscreenAction.SWIPE);
                }
            }
        }
    }

    /**
     * Connects presenter load callbacks to this fragment. onLoadStarted does nothing.
     */
    private class FeedListener implements FeedLoader.LoadListener {

        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onDownloaded(FeedPage page) {
            // Pages are applied only while isAdded() returns true. Otherwise the page is dropped.
            if (isAdded()) {
                onFeedLoaded(page.getGfycats());
            }
        }

        @Override
        public void onError(Throwable e) {
            Logger.error(TAG, "onError", e);
            if (isAdded()) {
                // On error while attached, shows a cancelable no-content dialog that carries the
                // activity's NO_CONTENT_KEY intent.
                Intent emptyIntent = getActivity().getIntent().getParcelableExtra("NO_CONTENT_KEY");
                MessageDialog dialog = new MessageDialog()
                        .withTitleAndMessage(getResources().getString(R.string.empty_string), getResources().getString(R.string.no_content))
                        .withCancelable(true)
                        .withIntent(emptyIntent);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, null);
                // commitAllowingStateLoss lets the dialog be added even after the fragment's state
                // has been saved, where commit() would throw.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
