/*
 * Search bar for the sticker picker: a back button, a text field, and a search icon that gives way
 * to a clear button once the field holds text. Edits feed a debounced Rx stream that reports the
 * settled text to a SearchListener, while the keyboard's search action reports it at once.
 * setLabel writes text that the stream filters out, unlike setSearchQuery, so callers can show a
 * pack name without starting a search. The listener set through setSearchListener is read on every
 * click and emission, and the stream is ended when the view leaves its window.
 */
package com.zalnomex.creation.edit.stickers.mojilala.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.AppResources.ColorResources;
import com.zalnomex.creation.AppResources.DimenResources;
import com.zalnomex.creation.AppResources.Drawables;
import com.zalnomex.creation.AppResources.Ids;
import com.zalnomex.creation.AppResources.Layouts;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MojilalaSearchView extends FrameLayout {

    private ImageButton backButton;
    private EditText searchText;
    private ImageButton searchButton;
    private ImageButton clearButton;

    /**
     * Text last written by setLabel. An emitted text equal to it is filtered out, and the field
     * goes back to null once any other text gets through the debounce.
     */
    private String query;
    private SearchListener listener;
    /**
     * Left paddings of the field when it is empty and shows the hint, and when it holds text; read
     * from dimensions once in initViews.
     */
    private int hintPadding;
    private int textPadding;
    /**
     * Held so onDetachedFromWindow can end the text stream.
     */
    private Subscription textSubscription;

    public MojilalaSearchView(@NonNull final Context context) {
        super(context);
        initViews(context);
    }

    public MojilalaSearchView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MojilalaSearchView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Example of the stream: typing c, ca, cat within 500 ms updates the icons on each event but
     * calls onQueryChanged once, with cat. debounce emits on the computation scheduler, which is
     * why a second observeOn puts the query reset and the listener call back on the main thread.
     */
    private void initViews(@NonNull final Context context) {
        LayoutInflater.from(context).inflate(Layouts.mojilala_search_view_layout, this, true);
        backButton = (ImageButton) findViewById(Ids.mojilala_back_button);
        // RootFragment's listener maps this to navigateBack.
        backButton.setOnClickListener(view -> listener.onBack());
        searchText = (EditText) findViewById(Ids.mojilala_search_text);
        clearButton = (ImageButton) findViewById(Ids.mojilala_search_close_btn);
        clearButton.setImageDrawable(ContextCompat.getDrawable(context, Drawables.mojilala_clear_material));
        searchButton = (ImageButton) findViewById(Ids.mojilala_search_btn);
        searchButton.setImageDrawable(ContextCompat.getDrawable(context, Drawables.mojilala_search_material));
        ViewUtils.tintDrawableWithResource(context, searchButton.getDrawable(), ColorResources.mojilala_controls_color);
        hintPadding = getResources().getDimensionPixelOffset(DimenResources.mojilala_hint_padding_in_search_view);
        textPadding = getResources().getDimensionPixelOffset(DimenResources.mojilala_text_padding_in_search_view);

        // Clearing writes an empty text, which passes through the stream like typing and reaches
        // the listener as an empty query after the debounce, unless setLabel last wrote an empty
        // text.
        clearButton.setOnClickListener(view -> searchText.setText(""));
        // Debounced search on text changes; the text set through setLabel is skipped, and so is
        // the field's text sent on subscribing, which is no query.
        textSubscription = com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(searchText)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(e -> updateSearchMode(e.text().length() != 0))
                .filter(e -> query == null || !query.equals(e.text().toString()))
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(e -> query = null)
                .subscribe(e -> listener.onQueryChanged(e.text().toString()));

        // The stream skips its first event, so the empty-field look is applied here directly.
        updateSearchMode(false);

        // The keyboard search action skips the debounce and reports the current text at once, then
        // hides the keyboard and drops focus. Returning true consumes the action; other actions
        // return false and get default handling.
        searchText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                final String text = searchText.getText().toString();
                if (listener != null) {
                    listener.onQueryChanged(text);
                }
                ViewUtils.hideKeyboard(searchText);
                searchText.clearFocus();
                return true;
            }
            return false;
        });
    }

    public void setSearchListener(final SearchListener listener) {
        this.listener = withDefaultListener(listener);
    }

    /**
     * A null argument leaves a no-op listener in place rather than null.
     */
    private SearchListener withDefaultListener(final SearchListener listener) {
        return listener != null ? listener : new NoOpSearchListener();
    }

    /**
     * Shows text without running a search. query is set before setText so the change event this
     * causes is filtered out of the stream, though icons and padding still update. The cursor is
     * moved to the end.
     */
    public void setLabel(final String which) {
        query = which;
        searchText.setText(which);
        searchText.setSelection(searchText.getText().length());
        searchText.clearFocus();
    }

    /**
     * Unlike setLabel, query is left alone, so this text goes through the debounce and reaches the
     * listener as a search.
     */
    public void setSearchQuery(final String query) {
        searchText.setText(query);
        searchText.setSelection(searchText.getText().length());
        searchText.clearFocus();
    }

    /**
     * active is true when the field holds text: the clear button replaces the search icon and the
     * left padding switches from hintPadding to textPadding. Top, right and bottom paddings are
     * kept.
     */
    private void updateSearchMode(final boolean active) {
        clearButton.setVisibility(active ? VISIBLE : GONE);
        searchButton.setVisibility(active ? GONE : VISIBLE);
        final int padding = active ? textPadding : hintPadding;
        searchText.setPadding(padding, searchText.getPaddingTop(), searchText.getPaddingRight(), searchText.getPaddingBottom());
    }

    @Override
    protected void onDetachedFromWindow() {
        textSubscription.unsubscribe();
        super.onDetachedFromWindow();
    }

    /**
     * Fallback from withDefaultListener; ignores both callbacks.
     */
    private class NoOpSearchListener implements SearchListener {
        @Override
        public void onQueryChanged(final String query) {
        }

        @Override
        public void onBack() {
        }
    }
}
