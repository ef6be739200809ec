/*
 * First page of the sticker picker: a two-column grid of featured sticker packs, followed by one
 * full-width blank item as tall as the action bar. The packs are fetched once when the view is set
 * up, on the io scheduler. RootFragment's progress indicator shows from subscription until the
 * request ends, and a failure shows a toast. A tapped pack is handed to RootFragment.showStickers.
 * RootFragment registers itself through addComponent when this child attaches, which comes before
 * onViewCreated uses it.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalnomex.common.lifecycle.LifecycleFragment;
import com.zalnomex.common.recycler.CompositeAdapter;
import com.zalnomex.common.recycler.SpaceAdapter;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.AppResources.DimenResources;
import com.zalnomex.creation.AppResources.Layouts;
import com.zalnomex.creation.AppResources.Strings;
import com.zalnomex.creation.edit.stickers.mojilala.MojilalaClient;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PacksFragment extends LifecycleFragment {
    private RecyclerView recyclerView;
    private PacksAdapter adapter;
    /**
     * Parent dialog, set by addComponent. It drives the loading indicator and the switch to a
     * pack's stickers.
     */
    private RootFragment listener;
    private Subscription loadSubscription;

    public PacksFragment() {
    }

    public void addComponent(final RootFragment fragment) {
        listener = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(Layouts.single_fullscreen_recycler_view_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root is the RecyclerView itself.
        recyclerView = (RecyclerView) view;
        setUpRecycler();
        applyMargins();
    }

    @Override
    public void onDestroyView() {
        // Cancels a fetch still running when the view goes away, so no result reaches a destroyed
        // view.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * The recycler's layout params must be FrameLayout params, given the cast. Equal left and
     * right margins are applied, with none at top or bottom.
     */
    private void applyMargins() {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        final int offset = getResources().getDimensionPixelOffset(DimenResources.mojilala_packages_recycler_left_right_padding);
        layoutParams.setMargins(offset, 0, offset, 0);
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * The pack adapter is assigned inside the array so that the span lookup below can count its
     * items.
     */
    private void setUpRecycler() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new CompositeAdapter(
                new RecyclerView.Adapter[]{
                        adapter = new PacksAdapter(this::onPackSelected),
                        new SpaceAdapter(recyclerView.getLayoutManager(), ViewUtils.getActionBarHeight(getActivity()))
                },
                new String[]{"packages", "empty_span"}
        ));

        // Packs take one column each; the trailing space spans the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // Example: with 5 packs, positions 0 to 4 take one column each, and position 5,
                // the blank item, fills a whole row.
                return position < adapter.getItemCount() ? 1 : 2;
            }
        });
        // The fetch is held in loadSubscription so onDestroyView can cancel it. Results replace
        // the adapter's list on the main thread.
        loadSubscription = MojilalaClient.getInstance(getContext())
                .loadFeaturedGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> listener.showLoading())
                .doAfterTerminate(() -> listener.hideLoading())
                .subscribe(
                        stickers -> adapter.setPacks(stickers),
                        e -> Toast.makeText(getContext(), Strings.mojilala_failed_to_load_sticker_packs_toast, Toast.LENGTH_SHORT).show());
    }

    private void onPackSelected(final StickerPack stickerPack) {
        listener.showStickers(stickerPack);
    }
}
