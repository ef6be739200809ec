/*
 * Lets the user edit a post title on a screen opened for a result, showing a preview image beside
 * the text field. start packs the current title and preview bitmap into the launch intent, and
 * onCreate reads them back, wires the listeners and opens the keyboard. Every way of leaving (the
 * IME Done action, the keyboard closing, a tap on the root view, or the root view gaining focus)
 * first stores the current text as a RESULT_OK result under "title" and then finishes with the
 * exit transition.
 */
package com.zalnomex.creation.posting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.ResourceIds;

public class PostingEditTitleActivity extends AppCompatActivity {

    @NonNull
    private KeyboardEditText titleEditText;
    @NonNull
    private ImageView previewImage;
    @NonNull
    private View rootView;

    /**
     * The "title" and "preview_bitmap" keys must match the ones onCreate reads. The caller gets
     * the edited title back through requestCode, and options supplies the launch animation bundle.
     */
    public static void start(@NonNull Activity activity,
                             int requestCode,
                             @Nullable String title,
                             @Nullable Bitmap preview,
                             @NonNull ActivityOptionsCompat options) {
        Intent intent = new Intent(activity, PostingEditTitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("preview_bitmap", preview);
        activity.startActivityForResult(intent, requestCode, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the editor is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(ResourceIds.LayoutIds.activity_posting_edit_title);
        bindViews();
        if (getIntent() != null && getIntent().hasExtra("title")){
            titleEditText.setText(getIntent().getStringExtra("title"));
        }
        if (getIntent() != null && getIntent().hasExtra("preview_bitmap")){
            previewImage.setImageBitmap((Bitmap)getIntent().getParcelableExtra("preview_bitmap"));
        }
        // The field is focused before showKeyboard so the keyboard opens for this field.
        titleEditText.requestFocus();
        titleEditText.setOnEditorActionListener(this::onEditorAction);
        titleEditText.setOnKeyboardListener(this::onKeyboardChanged);
        rootView.setOnClickListener(this::onDoneClicked);
        rootView.setOnFocusChangeListener(this::onFocusChanged);
        ViewUtils.showKeyboard(titleEditText);
    }

    /**
     * Only IME_ACTION_DONE is consumed; any other action returns false, so the field's default
     * handling still runs.
     */
    final boolean onEditorAction(@NonNull TextView v, int actionId, @Nullable KeyEvent event) {
        boolean result;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                ViewUtils.hideKeyboard(titleEditText);
                setTitleResult(titleEditText.getText().toString());
                supportFinishAfterTransition();
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * The result is refreshed on every keyboard change, but the screen finishes only when the
     * keyboard is hidden.
     */
    private void onKeyboardChanged(@NonNull KeyboardEditText editText, boolean show) {
        setTitleResult(titleEditText.getText().toString());
        if (!show){
            supportFinishAfterTransition();
        }
    }

    private void onDoneClicked(@NonNull View view) {
        ViewUtils.hideKeyboard(titleEditText);
        setTitleResult(titleEditText.getText().toString());
        supportFinishAfterTransition();
    }

    /**
     * The result is stored whether focus is gained or lost, but the screen finishes only when the
     * root view gains focus.
     */
    private void onFocusChanged(@NonNull View view, boolean hasFocus) {
        ViewUtils.hideKeyboard(titleEditText);
        setTitleResult(titleEditText.getText().toString());
        if (hasFocus) {
            supportFinishAfterTransition();
        }
    }

    private void bindViews() {
        rootView = ViewUtils.findView(this, ResourceIds.ViewIds.root);
        titleEditText = ViewUtils.findView(this, ResourceIds.ViewIds.text);
        previewImage = ViewUtils.findView(this, ResourceIds.ViewIds.preview);
    }

    /**
     * Each call replaces the earlier result, so the caller receives whatever text was present at
     * the last call before finishing.
     */
    private void setTitleResult(@NonNull String title) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        setResult(RESULT_OK, intent);
    }
}
