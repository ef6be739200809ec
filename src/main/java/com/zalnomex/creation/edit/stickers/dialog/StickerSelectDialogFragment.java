/*
 * Full-screen dialog that shows stickers in a three-column grid with a search bar and reports the
 * chosen one to a StickerSelectListener. setUpGrid makes the first unfiltered load. loadStickers
 * cancels earlier loads, sets the query and subscribes to the loader's sticker stream, which
 * refills the adapter, and to its load call, which drives the progress indicator. LoadMoreListener
 * fetches further pages on scroll. state decides whether back clears a search or reports null; f()
 * reloads and sizes the window, g() cancels every subscription.
 */
package com.zalnomex.creation.edit.stickers.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import rx.functions.Actions;
import com.zalnomex.common.ProgressIndicator;
import com.zalnomex.common.recycler.EndlessScrollListener;
import com.zalnomex.common.recycler.CompositeAdapter;
import com.zalnomex.common.recycler.ScrollStateController;
import com.zalnomex.common.recycler.ScrollStateListener;
import com.zalnomex.common.recycler.SpaceAdapter;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.R;
import com.zalnomex.creation.edit.stickers.api.StickersLoader;

import rx.Subscription;

public class StickerSelectDialogFragment extends DialogFragment {

    private StickersLoader stickersLoader;
    private StickerSearchView searchView;
    private ProgressIndicator loadingIndicator;
    private RecyclerView recyclerView;
    private View noResultView;
    /**
     * One per kind of request; each is cancelled before being replaced, and all three are
     * cancelled in g().
     */
    private Subscription loadSubscription;
    private Subscription searchSubscription;
    private Subscription loadMoreSubscription;
    private StickerAdapter stickerAdapter;
    private ScrollStateListener headerAdapter = new ScrollStateListener();
    private ScrollStateController adapterHelper = new ScrollStateController(headerAdapter);
    private EndlessScrollListener loadMoreListener = new LoadMoreListener();
    /**
     * Search while a non-empty query is shown; handleBack reads it to choose between clearing the
     * search and reporting null.
     */
    private StickerSelectDialogFragment.State state = StickerSelectDialogFragment.State.Undefined;
    private StickerSelectListener stickerSelectListener = new EmptyStickerSelectListener();

    /**
     * Creates a new instance, passes it to a() with its class name as tag and returns it so the
     * caller can attach a StickerSelectListener.
     */
    public static StickerSelectDialogFragment show(FragmentActivity activity) {
        Logger.debug("StickerSelectDialogFragment", "show()");
        StickerSelectDialogFragment stickerSelectDialogFragment = new StickerSelectDialogFragment();
        stickerSelectDialogFragment.a(activity.e(), "StickerSelectDialogFragment");

        return stickerSelectDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("StickerSelectDialogFragment", "onCreateView(", container, ")");
        return inflater.inflate(R.layout.sticker_select_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger.debug("StickerSelectDialogFragment", "onViewCreated(", view, ")");
        super.onViewCreated(view, savedInstanceState);

        stickersLoader = new StickersLoader();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        noResultView = view.findViewById(R.id.no_search_result);
        recyclerView.a(loadMoreListener);


        recyclerView.a(headerAdapter);
        adapterHelper.attach(recyclerView);

        searchView = (StickerSearchView) view.findViewById(R.id.search_view);
        searchView.setSearchListener(new DialogSearchListener());

        loadingIndicator = new ProgressIndicator((ProgressBar) view.findViewById(R.id.progress));

        view.bringToFront();
        if (Build.VERSION.SDK_INT >= 21) {
            view.setElevation(10);
        }

        // Hides the keyboard on any touch but returns false, so the touch is not consumed.
        view.findViewById(R.id.touch_handler).setOnTouchListener((v, event) -> {
            ViewUtils.hideKeyboard(v);
            return false;
        });

        setUpGrid();
    }

    /**
     * Sticker cells come first in the CompositeAdapter, followed by a SpaceAdapter sized to the
     * screen height; each sticker click goes to onStickerPicked.
     */
    private void setUpGrid() {
        int columns = 3;
        stickerAdapter = new StickerAdapter(this::onStickerPicked, 50f);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(o(), columns);
        recyclerView.setLayoutManager(gridLayoutManager);
        SpaceAdapter emptyViewAdapter = new SpaceAdapter(recyclerView.getLayoutManager(), ViewUtils.getScreenHeight(p()));
        recyclerView.setAdapter(new CompositeAdapter(new RecyclerView.Adapter[]{
                stickerAdapter, emptyViewAdapter
        }, new String[]{
                "packages", "empty_span"
        }));

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions below stickerAdapter.a() take one column each. The rest belong to
                // emptyViewAdapter, which follows stickerAdapter in the CompositeAdapter.
                if (position < stickerAdapter.a()) {
                    return 1;
                } else { // emptyViewAdapter
                    // Returns 3, the same as columns in setUpGrid, so the spacer takes a full row;
                    // with stickerAdapter.a() at 7, positions 0 to 6 fill rows of 3, 3 and 1 and
                    // position 7 starts its own full-width row. Changing columns means changing
                    // this value too.
                    return 3;
                }
            }
        });


        loadStickers(null);
    }

    private void onStickerPicked(Zalnomex zalnomex) {
        stickerSelectListener.onStickerSelected(zalnomex);
        a();
    }

    /**
     * Cancels the previous load and stream before setting the new query, so the earlier query's
     * results stop arriving once the new one starts.
     */
    private void loadStickers(String query) {
        Logger.debug("StickerSelectDialogFragment", "loadStickers(", query, ")");

        MenuUtils.ifNotNull(loadSubscription, Subscription::unsubscribe);
        MenuUtils.ifNotNull(searchSubscription, Subscription::unsubscribe);

        stickersLoader.setQuery(query);

        // Every list the loader emits replaces the adapter's contents, and headerAdapter is
        // updated against the RecyclerView to match.
        loadSubscription = stickersLoader.observeStickers()
                .c(stickers -> {
                    stickerAdapter.setStickers(stickers);
                    headerAdapter.update(recyclerView);
                });

        // The load call shows the progress indicator when it starts and hides it when it ends; on
        // success it schedules a more-pages check, and on error it logs and shows a toast.
        searchSubscription = stickersLoader.load()
                .b(boolSubscription -> notifyLoadingStarted())
                .c(this::notifyLoadingEnded)
                .a(() -> {
                    Logger.debug("StickerSelectDialogFragment", "onSuccess");
                    // Check for more pages once the loaded stickers have been laid out.
                    recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Removing itself first makes the check run after the next layout
                            // only, not after every later one.
                            recyclerView.removeOnLayoutChangeListener(this);
                            loadMoreListener.triggerCheck(recyclerView);
                        }
                    });
                }, error -> {
                    Logger.error("StickerSelectDialogFragment", error, "stickersLoader.load() error");
                    Toast.makeText(o(), R.string.stickers_failed_to_load_sticker_toast, Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Stops adapterHelper and cancels all three subscriptions so no load callback touches the
     * views after this point; f() starts them again with a fresh load.
     */
    @Override
    public void g() {
        super.g();
        adapterHelper.stop();
        MenuUtils.ifNotNull(loadSubscription, Subscription::unsubscribe);
        MenuUtils.ifNotNull(searchSubscription, Subscription::unsubscribe);
        MenuUtils.ifNotNull(loadMoreSubscription, Subscription::unsubscribe);
    }

    /**
     * Reloads with whatever text is in the search box, so the results match the visible query,
     * then makes the window fill the screen with the dialog background colour and no dimming.
     */
    @Override
    public void f() {
        super.f();

        adapterHelper.start();
        loadStickers(searchView.getSearchQuery());

        Dialog dialog = c();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //noinspection ConstantConditions
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(o(), R.color.stickers_dialog_bg_color)));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0f;
            window.setAttributes(params);

            // Back is handled on key-up only, but both down and up return true, so the key is
            // consumed and handleBack runs once per press.
            dialog.setOnKeyListener((arg0, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        handleBack();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Example: after searching "cat", the first back resets state, reloads the full list and
     * empties the search box; a second back reports null to the listener and calls a().
     */
    public void handleBack() {
        if (state == StickerSelectDialogFragment.State.Search) {
            state = StickerSelectDialogFragment.State.Undefined;
            loadStickers(null);
            searchView.setSearchQuery(null);
        } else {
            stickerSelectListener.onStickerSelected(null);
            a();
        }
    }

    public void setStickerSelectListener(StickerSelectListener stickerSelectListener) {
        this.stickerSelectListener = stickerSelectListener != null ? stickerSelectListener : new EmptyStickerSelectListener();
    }

    /**
     * Must run on the UI thread, since assertUiThread is given an IllegalStateException factory;
     * also fades out the no-result view.
     */
    private void notifyLoadingStarted() {
        Logger.debug("StickerSelectDialogFragment", "notifyLoadingStarted()");
        ErrorReporter.assertUiThread(IllegalStateException::new);
        loadingIndicator.show();
        ViewUtils.hideWithFade(noResultView, true);
    }

    /**
     * The no-result view appears only when stickerAdapter.a() returns 0 after a load ends;
     * otherwise it stays hidden from notifyLoadingStarted.
     */
    private void notifyLoadingEnded() {
        Logger.debug("StickerSelectDialogFragment", "notifyLoadingEnded()");
        ErrorReporter.assertUiThread(IllegalStateException::new);
        loadingIndicator.hide();
        if (stickerAdapter.a() == 0) {
            ViewUtils.showWithFade(noResultView, true);
        }
    }

    private class DialogSearchListener implements SearchListener {

        @Override
        public void onSearchQuery(String query) {
            Logger.debug("StickerSelectDialogFragment", "onSearchQuery(", query, ")");
            // An empty query counts as no search, so back from here reports null instead of
            // reloading.
            state = query.isEmpty() ? StickerSelectDialogFragment.State.Undefined : StickerSelectDialogFragment.State.Search;
            loadStickers(query);
        }

        @Override
        public void onBackClick() {
            handleBack();
        }
    }

    /**
     * The page argument is unused: stickersLoader.canLoadMore decides, the previous load-more
     * request is cancelled first, and errors are only logged, with no toast.
     */
    private class LoadMoreListener extends EndlessScrollListener {
        @Override
        public void onLoadMore(int page) {
            Logger.debug(TAG, "loadMore()");
            if (stickersLoader.canLoadMore()) {
                MenuUtils.ifNotNull(loadMoreSubscription, Subscription::unsubscribe);
                loadMoreSubscription = stickersLoader.loadMore()
                        .b(subscription -> notifyLoadingStarted())
                        .c(StickerSelectDialogFragment.this::notifyLoadingEnded)
                        .a(Actions::empty, error -> Logger.error(TAG, error, "stickersLoader.loadMore() error"));
            }
        }
    }

    private class EmptyStickerSelectListener implements StickerSelectListener {
        @Override
        public void onStickerSelected(Zalnomex zalnomex) {
        }
    }

    private enum State {Search, Undefined}
}
