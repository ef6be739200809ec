/*
 * Edits the comma-separated tag text on its own screen. It opens with the incoming tags stripped
 * of '#', focuses the field and shows the keyboard. On Done, a tap on the root, a hidden keyboard
 * or a focus change on the root, it stores the current text as an OK result under "tags". Most of
 * these then end the activity after its transition.
 */
package com.zalnomex.creation.posting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.ResourceIds;

public class PostingEditTagsActivity extends AppCompatActivity {

    private KeyboardEditText textEdit;
    private View rootView;

    public static void startForResult(Activity from, int reqCode, String text, ActivityOptionsCompat transitionPairs) {
        Intent intent = new Intent(from, PostingEditTagsActivity.class);
        intent.putExtra("tags", text);
        // transitionPairs must be non-null, because its bundle is passed to the launch.
        from.startActivityForResult(intent, reqCode, transitionPairs.toBundle());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(ResourceIds.layout.activity_posting_edit_tags);

        bindViews();

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Every '#' is removed, so "#a, #b" shows as "a, b"; PostingActivity adds the marks
            // back when it formats the result.
            textEdit.setText(getIntent().getStringExtra("tags").replace("#", ""));
        }
        textEdit.requestFocus();

        textEdit.setOnEditorActionListener(this::onEditorAction);
        textEdit.setOnKeyboardListener(this::onKeyboardEvent);
        rootView.setOnClickListener(this::onDoneClicked);
        rootView.setOnFocusChangeListener(this::onFocusLost);
        ViewUtils.showKeyboard(textEdit);
    }

    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                ViewUtils.hideKeyboard(textEdit);
                setTagsResult(textEdit.getText().toString());
                supportFinishAfterTransition();
                handled = true;
                break;
        }
        return handled;
    }


    private void onKeyboardEvent(final KeyboardEditText editText, final boolean isShownNow) {
        // The result is updated on both shown and hidden reports, so it always holds the latest
        // text.
        setTagsResult(textEdit.getText().toString());
        if (!isShownNow) {
            // keyboard has been closed by user
            supportFinishAfterTransition();
        }
    }

    private void onDoneClicked(View v) {
        ViewUtils.hideKeyboard(textEdit);
        setTagsResult(textEdit.getText().toString());
        supportFinishAfterTransition();
    }

    private void onFocusLost(View editText, boolean focused) {
        ViewUtils.hideKeyboard(textEdit);
        setTagsResult(textEdit.getText().toString());
        // The activity finishes only when the root gains focus; losing focus just hides the
        // keyboard and updates the result.
        if (focused) {
            supportFinishAfterTransition();
        }
    }

    private void bindViews() {
        rootView = ViewUtils.findView(this, ResourceIds.id.root);
        textEdit = ViewUtils.findView(this, ResourceIds.id.text);
    }

    /**
     * Each call replaces the previous result, and the text is returned as typed, without '#'
     * marks.
     */
    private void setTagsResult(String text) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("tags", text);
        setResult(RESULT_OK, resultIntent);
    }
}
