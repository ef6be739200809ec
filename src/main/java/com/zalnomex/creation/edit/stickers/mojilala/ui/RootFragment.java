/*
 * Full-screen dialog that hosts the sticker picker: a search bar above a placeholder that holds
 * either PacksFragment or StickersFragment. Children register with it in onAttachFragment, which
 * also records the current page. The navigation methods use that page to decide whether to replace
 * the child or reuse the live StickersFragment. Search text, pack taps and back presses all route
 * through here. The dialog ends by passing the picked sticker, or null on leaving, to the
 * OnStickerSelectedListener before dismissing.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zalnomex.common.ProgressIndicator;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.AppResources.ColorResources;
import com.zalnomex.creation.AppResources.Ids;
import com.zalnomex.creation.AppResources.Layouts;
import com.zalnomex.creation.edit.stickers.mojilala.model.Sticker;
import com.zalnomex.creation.edit.stickers.mojilala.model.StickerPack;

public class RootFragment extends DialogFragment {

    private StickersFragment stickersFragment;
    /**
     * Defaults to a no-op, so a pick or an exit with no listener set does nothing.
     */
    private OnStickerSelectedListener stickerListener = new NoOpStickerListener();
    private MojilalaSearchView searchView;
    private ProgressIndicator progressBar;
    /**
     * Tracks which child attached last and is Undefined until the first one attaches. It changes
     * on attach, not on commit, so a transaction that is still pending does not show here yet.
     */
    private Page page = Page.Undefined;

    @NonNull
    public static RootFragment showIn(@NonNull final FragmentActivity fragmentActivity) {
        Logger.log("MojilalaRootFragment", "show()");
        final RootFragment rootFragment = new RootFragment();
        rootFragment.show(fragmentActivity.getSupportFragmentManager(), "MojilalaRootFragment");
        return rootFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Logger.log("MojilalaRootFragment", "onCreateView(", container, ")");
        return inflater.inflate(Layouts.mojilala_root_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        Logger.log("MojilalaRootFragment", "onViewCreated(", view, ")");
        super.onViewCreated(view, savedInstanceState);

        searchView = (MojilalaSearchView) view.findViewById(Ids.mojilala_search_view);
        searchView.setSearchListener(new SearchQueryListener());
        progressBar = new ProgressIndicator((ProgressBar) view.findViewById(Ids.zalnomex_categories_search_progress));
        // Every opening starts on the packs page.
        getChildFragmentManager().beginTransaction().replace(Ids.mojilala_fragment_placeholder, new PacksFragment()).commit();

        // Touches here hide the keyboard. Returning false lets the touch continue to other
        // handlers.
        view.findViewById(Ids.mojilala_touch_handler).setOnTouchListener((v, event) -> {
            ViewUtils.hideKeyboard(v);
            return false;
        });
        view.bringToFront();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(10);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), ColorResources.mojilala_dialog_bg_color)));

            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.dimAmount = 0f;
            window.setAttributes(attrs);
            // The back key is always consumed; navigation happens on release.
            dialog.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        navigateBack();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onAttachFragment(final Fragment childFragment) {
        super.onAttachFragment(childFragment);

        if (childFragment instanceof PacksFragment) {
            ((PacksFragment) childFragment).addComponent(this);
            page = Page.Packs;
        } else if (childFragment instanceof StickersFragment) {
            ((StickersFragment) childFragment).addComponent(this);
            stickersFragment = (StickersFragment) childFragment;
            page = Page.Stickers;
        }
    }

    /**
     * From stickers, goes back to packs. From packs, or before any child attaches, it reports null
     * to the listener as the no-pick result and closes.
     */
    public void navigateBack() {
        if (page == Page.Stickers) {
            showPacks();
        } else {
            stickerListener.onStickerSelected(null);
            dismiss();
        }
    }

    public void setStickerListener(final OnStickerSelectedListener listener) {
        this.stickerListener = listener != null ? listener : new NoOpStickerListener();
    }

    private class SearchQueryListener implements SearchListener {
        @Override
        public void onQueryChanged(@NonNull final String query) {
            Logger.log("MojilalaRootFragment", "onSearchQuery(", query, ")");
            if (query.isEmpty()) {
                showPacks();
            } else {
                showSearchResults(query);
            }
        }

        @Override
        public void onBack() {
            navigateBack();
        }
    }

    private void showSearchResults(@NonNull final String query) {
        // A new StickersFragment is created only when the stickers page is not showing. Otherwise
        // the existing one swaps its loader and keeps its grid.
        if (page != Page.Stickers) {
            getChildFragmentManager().beginTransaction()
                    .replace(Ids.mojilala_fragment_placeholder, StickersFragment.newInstanceForSearch(query))
                    .commit();
        } else {
            stickersFragment.search(query);
        }
    }

    private void showPacks() {
        if (page != Page.Packs) {
            getChildFragmentManager().beginTransaction()
                    .replace(Ids.mojilala_fragment_placeholder, new PacksFragment())
                    .commit();
        }
        // setLabel empties the field without the change event reaching onQueryChanged, so
        // showPacks does not trigger itself again.
        searchView.setLabel("");
    }

    public void showStickers(final StickerPack stickerPack) {
        if (page != Page.Stickers) {
            getChildFragmentManager().beginTransaction()
                    .replace(Ids.mojilala_fragment_placeholder, StickersFragment.newInstanceForPack(stickerPack))
                    .commit();
        } else {
            stickersFragment.showPack(stickerPack);
        }
        // The search field shows the pack name, and setLabel keeps that name from being sent as a
        // search.
        searchView.setLabel(stickerPack.getName());
    }

    public void showLoading() {
        progressBar.show();
    }

    public void hideLoading() {
        progressBar.hide();
    }

    /**
     * Called by StickersFragment on a tap. It hands the sticker on and closes the dialog.
     */
    public void onStickerPicked(final Sticker sticker) {
        stickerListener.onStickerSelected(sticker);
        dismiss();
    }

    private class NoOpStickerListener implements OnStickerSelectedListener {
        @Override
        public void onStickerSelected(final Sticker sticker) {
        }
    }

    private enum Page {
        Packs,
        Stickers,
        Undefined
    }
}
