/*
 * Second page of the sticker picker: a three-column grid of stickers for either a search keyword
 * or a single pack, with a blank full-width item at the end. A StickerSource does the loading.
 * refresh and loadMore only start work and report completion, while the lists themselves arrive
 * through observeStickers and go straight into the adapter. The source is chosen in onCreate from
 * the arguments set by the two factories, and search and showPack swap it in place. Loading state
 * and tapped stickers go to RootFragment, which registers through addComponent on attach.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnomex.common.BundleBuilder;
import com.zalnomex.common.Callbacks;
import com.zalnomex.common.lifecycle.LifecycleFragment;
import com.zalnomex.common.recycler.CompositeAdapter;
import com.zalnomex.common.recycler.EndlessScrollListener;
import com.zalnomex.common.recycler.SpaceAdapter;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.AppResources.DimenResources;
import com.zalnomex.creation.AppResources.Ids;
import com.zalnomex.creation.AppResources.Layouts;
import com.zalnomex.creation.AppResources.Strings;
import com.zalnomex.creation.edit.stickers.mojilala.StickerPackLoader;
import com.zalnomex.creation.edit.stickers.mojilala.StickerSearchLoader;
import com.zalnomex.creation.edit.stickers.mojilala.StickerSource;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;

import rx.Subscription;

public class StickersFragment extends LifecycleFragment {

    /**
     * Parent dialog, set by addComponent on attach. The loading notifications and sticker taps
     * call it.
     */
    private RootFragment rootListener;
    private RecyclerView recyclerView;
    private StickersAdapter adapter;
    /**
     * Current sticker source, replaced by changeLoader. Its type decides whether an empty result
     * shows the no-results message.
     */
    private StickerSource loader;
    /**
     * This and refreshSubscription are set in onStart or changeLoader and ended in onStop.
     */
    private Subscription loadSubscription;
    private Subscription refreshSubscription;
    /**
     * Message shown when a search finds nothing.
     */
    private View emptyPlaceholder;

    public StickersFragment() {
    }

    /**
     * The pack travels in the arguments and is read back as a Parcelable in onCreate.
     */
    public static Fragment newInstanceForPack(final StickerPack pack) {
        final StickersFragment stickersFragment = new StickersFragment();
        stickersFragment.setArguments(
                new BundleBuilder()
                        .put("package_id_key", pack)
                        .build());
        return stickersFragment;
    }

    /**
     * Counterpart of newInstanceForPack that takes a search keyword.
     */
    public static Fragment newInstanceForSearch(final String searchKeyword) {
        final StickersFragment stickersFragment = new StickersFragment();
        stickersFragment.setArguments(
                new BundleBuilder()
                        .put("search_keyword_key", searchKeyword)
                        .build());
        return stickersFragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from one of the factories, because getArguments is used unchecked.
        // If both keys exist, the search keyword wins, and if neither exists, this throws.
        if (getArguments().containsKey("search_keyword_key")) {
            loader = new StickerSearchLoader(getContext(), getArguments().getString("search_keyword_key"));
        } else if (getArguments().containsKey("package_id_key")) {
            loader = new StickerPackLoader(getContext(), (StickerPack) getArguments().getParcelable("package_id_key"));
        } else {
            throw new IllegalStateException("Incorrect argument.");
        }
    }

    /**
     * Drops the old sticker subscription first, so lists from the previous source stop reaching
     * the adapter. The refresh is kept too, so onStop cancels it.
     */
    private void changeLoader(@NonNull final StickerSource stickerSource) {
        MenuUtils.ifNotNull(loadSubscription, Subscription::unsubscribe);
        MenuUtils.ifNotNull(refreshSubscription, Subscription::unsubscribe);
        loader = stickerSource;
        // Uses the adapter built in onViewCreated, so search and showPack rely on the view already
        // existing.
        loadSubscription = loader.observeStickers().subscribe(stickers -> adapter.setStickers(stickers));
        refreshSubscription = loader.refresh()
                .doOnSubscribe(subscription -> notifyLoadingStarted())
                .doOnTerminate(() -> notifyLoadingEnded())
                .subscribe(
                        () -> Logger.log("MojilalaStickersFragment", "onSuccess"),
                        e -> {
                            Logger.logError("MojilalaStickersFragment", e, "stickersLoader.load() error");
                            Toast.makeText(getContext(), Strings.mojilala_failed_to_load_sticker_toast, Toast.LENGTH_SHORT).show();
                        });
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(Layouts.mojilala_stickers_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(Ids.recycler_view);
        emptyPlaceholder = view.findViewById(Ids.no_search_result_placeholder_tv);
        setUpRecycler();
        applyMargins();
    }

    private void setUpRecycler() {
        // Three columns. The trailing SpaceAdapter item adds blank space as tall as the action bar
        // after the last row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CompositeAdapter(
                new RecyclerView.Adapter[]{
                        adapter = new StickersAdapter(sticker -> rootListener.onStickerPicked(sticker)),
                        new SpaceAdapter(recyclerView.getLayoutManager(), ViewUtils.getActionBarHeight(getActivity()))
                },
                new String[]{"stickers", "empty_span"}
        ));

        // Stickers take one column each; the trailing space spans the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // Example: 7 stickers fill rows of 3, 3 and 1. Position 7, the blank item, needs
                // all 3 columns, so it starts its own row.
                return position < adapter.getItemCount() ? 1 : 3;
            }
        });
        // Once the source is exhausted, further scroll events do nothing. A loadMore failure is
        // only logged, without the toast that a failed refresh shows. New stickers arrive through
        // observeStickers.
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(final int page) {
                Logger.log("MojilalaStickersFragment", "loadMore()");
                if (loader.isExhausted()) {
                    return;
                }
                loader.loadMore()
                        .doOnSubscribe(subscription -> notifyLoadingStarted())
                        .doOnTerminate(() -> notifyLoadingEnded())
                        .subscribe(
                                Callbacks::doNothing,
                                e -> Logger.logError("MojilalaStickersFragment", e, "stickersLoader.loadMore() error"));
            }
        });
    }

    /**
     * Hides the no-results message so it is not shown over a load in progress, then shows
     * RootFragment's progress indicator.
     */
    private void notifyLoadingStarted() {
        Logger.log("MojilalaStickersFragment", "notifyLoadingStarted()");
        ErrorReporter.check(IllegalStateException::new);
        ViewUtils.hideWithFade(emptyPlaceholder, true);
        rootListener.showLoading();
    }

    /**
     * The no-results message appears only when a search ends with an empty adapter, for example a
     * keyword with no matches that leaves 0 items. An empty pack shows nothing.
     */
    private void notifyLoadingEnded() {
        Logger.log("MojilalaStickersFragment", "notifyLoadingEnded()");
        ErrorReporter.check(IllegalStateException::new);
        rootListener.hideLoading();
        if (loader instanceof StickerSearchLoader && adapter.getItemCount() == 0) {
            ViewUtils.showWithFade(emptyPlaceholder, true);
        }
    }

    /**
     * The recycler's parent must be a RelativeLayout, given the cast. The decoration pads every
     * item, the blank one included, with equal insets on opposite sides, so neighbouring items are
     * separated by twice the inset.
     */
    private void applyMargins() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        final int offset = getResources().getDimensionPixelOffset(DimenResources.mojilala_packages_stickers_left_right_padding);
        layoutParams.setMargins(offset, 0, offset, 0);
        recyclerView.setLayoutParams(layoutParams);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                final Resources res = view.getContext().getResources();
                outRect.bottom = outRect.top = res.getDimensionPixelOffset(DimenResources.mojilala_sticker_top_bottom_padding);
                outRect.right = outRect.left = res.getDimensionPixelOffset(DimenResources.mojilala_sticker_left_right_padding);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        loadSubscription = loader.observeStickers().subscribe(stickers -> adapter.setStickers(stickers));
        refreshSubscription = loader.refresh()
                .doOnSubscribe(subscription -> notifyLoadingStarted())
                .doOnTerminate(() -> notifyLoadingEnded())
                .subscribe(
                        () -> Logger.log("MojilalaStickersFragment", "onSuccess"),
                        e -> {
                            Logger.logError("MojilalaStickersFragment", e, "stickersLoader.load() error");
                            Toast.makeText(getContext(), Strings.mojilala_failed_to_load_sticker_toast, Toast.LENGTH_SHORT).show();
                        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sticker stream and the latest refresh are cancelled. loadMore calls still run to
        // completion.
        loadSubscription.unsubscribe();
        refreshSubscription.unsubscribe();
    }

    public void addComponent(final RootFragment rootListener) {
        this.rootListener = rootListener;

    }

    /**
     * Called by RootFragment when new search text arrives while this page is showing. It keeps the
     * fragment and grid and swaps only the source.
     */
    public void search(@NonNull final String query) {
        changeLoader(new StickerSearchLoader(getContext(), query));
    }

    /**
     * The same in-place swap as search, with a pack as the source.
     */
    public void showPack(final StickerPack pack) {
        changeLoader(new StickerPackLoader(getContext(), pack));
    }
}
