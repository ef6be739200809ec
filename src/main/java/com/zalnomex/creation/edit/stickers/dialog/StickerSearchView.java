/*
 * Search bar for the sticker dialog: inflates back, clear and search buttons around an EditText
 * and reports queries to a SearchListener. Typed text goes through an Rx subscription built once
 * in initView, which toggles the buttons through setSearchActive and reports debounced queries.
 * The keyboard's search action reports the current text at once. setLabel and setSearchQuery fill
 * the field from code, and onDetachedFromWindow ends the subscription.
 */
package com.zalnomex.creation.edit.stickers.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.a.b.c.b;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.R;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class StickerSearchView extends FrameLayout {

    private EditText searchEditText;
    private ImageButton clearButton;
    private ImageButton searchButton;
    private ImageButton backButton;

    /**
     * Stays null until setSearchListener runs, which swaps null for an EmptySearchListener, so set
     * it before the user can tap back or type.
     */
    private SearchListener searchListener;
    /**
     * Text last placed by setLabel; the subscription compares each change against it and clears it
     * once a change gets past the debounce.
     */
    private String label;

    /**
     * Left padding of the field in pixels: hintPadding while it is empty, textPadding once it
     * holds text.
     */
    private int hintPadding;
    private int textPadding;
    private Subscription textSubscription;

    public StickerSearchView(Context context) {
        super(context);
        initView(context);
    }

    public StickerSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors; it must finish before any setter runs, because setLabel,
     * setSearchQuery and setSearchActive use the views it looks up.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sticker_search_view_layout, this, true);

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(v -> searchListener.onBackClick());
        searchEditText = (EditText) findViewById(R.id.search_text);

        clearButton = (ImageButton) findViewById(R.id.btn_search_close);
        clearButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.stickers_clear_material));

        searchButton = (ImageButton) findViewById(R.id.btn_search);
        searchButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.stickers_search_material));
        ViewUtils.tintDrawableWithResource(context, searchButton.getDrawable(), R.color.stickers_dialog_controls_color);

        hintPadding = getResources().getDimensionPixelOffset(R.dimen.stickers_dialog_hint_padding_in_search_view);
        textPadding = getResources().getDimensionPixelOffset(R.dimen.stickers_dialog_text_padding_in_search_view);

        clearButton.setOnClickListener(v -> searchEditText.setText(""));

        // Typed text is debounced; a change that only restores the label set by setLabel() is not reported.
        textSubscription = com.a.b.c.a.b(searchEditText)
                .a(rx.a.b.a.a())
                .b((Action1<b>) textEvent -> setSearchActive(textEvent.b().length() != 0))
                .b(textEvent -> label == null || !label.equals(textEvent.b().toString()))
                .b(500, TimeUnit.MILLISECONDS)
                .a(rx.a.b.a.a())
                .b((Action1<b>) textEvent -> label = null)
                .c(textEvent -> searchListener.onSearchQuery(textEvent.b().toString()));

        setSearchActive(false);

        // The keyboard's search action reports the text at once, without waiting for the debounce,
        // then hides the keyboard; returning false for other actions leaves them to default
        // handling.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = searchEditText.getText().toString();
                if (searchListener != null) {
                    searchListener.onSearchQuery(text);
                }
                ViewUtils.hideKeyboard(searchEditText);
                searchEditText.clearFocus();
                return true;
            }
            return false;
        });
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = nonNullListener(searchListener);
    }

    public String getSearchQuery() {
        return searchEditText.getText().toString();
    }

    private SearchListener nonNullListener(SearchListener searchListener) {
        return searchListener == null ? new EmptySearchListener() : searchListener;
    }

    /**
     * Fills the field from code and records the text in label, so the change this causes is not
     * reported as a new query; the cursor goes to the end.
     */
    public void setLabel(String label) {
        this.label = label;
        searchEditText.setText(label);
        searchEditText.setSelection(searchEditText.getText().length());
        searchEditText.clearFocus();
    }

    /**
     * Same as setLabel but records no label, so the new text is not filtered out as a label would
     * be.
     */
    public void setSearchQuery(String query) {
        searchEditText.setText(query);
        searchEditText.setSelection(searchEditText.getText().length());
        searchEditText.clearFocus();
    }

    /**
     * Example: typing one letter gives active true, which shows the clear button, hides the search
     * icon and moves the left padding from hintPadding to textPadding; top, right and bottom
     * padding are kept.
     */
    private void setSearchActive(boolean active) {
        clearButton.setVisibility(active ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(!active ? View.VISIBLE : View.GONE);
        searchEditText.setPadding(active ? textPadding : hintPadding,
                searchEditText.getPaddingTop(),
                searchEditText.getPaddingRight(),
                searchEditText.getPaddingBottom());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the text subscription from initView so it stops calling the listener once the view
        // leaves the window.
        textSubscription.unsubscribe();
        super.onDetachedFromWindow();
    }

    /**
     * Fallback whose methods do nothing, used by nonNullListener.
     */
    private class EmptySearchListener implements SearchListener {
        @Override
        public void onSearchQuery(String query) {
        }

        @Override
        public void onBackClick() {
        }
    }
}
