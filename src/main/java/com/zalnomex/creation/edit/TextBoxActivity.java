/*
 * Full-screen text editor that takes its starting text from the "text" extra and returns the
 * edited text in a "text" extra with RESULT_OK. onCreate fills and focuses the box, shows the
 * keyboard, and wires four exit paths: the Done action, the keyboard listener, a tap on the root
 * and a focus change on the root. Each path stores the current text as the result before any
 * finish, so the caller gets the latest text whichever path closes the screen.
 */
package com.zalnomex.creation.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.ResourceIds;
import com.zalnomex.creation.posting.KeyboardEditText;

public class TextBoxActivity extends AppCompatActivity {

    private static final String TAG = TextBoxActivity.class.getSimpleName();

    private KeyboardEditText textBox;

    /**
     * Launches for a result, which the caller receives in onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, String textPayload) {
        Intent starter = new Intent(activity, TextBoxActivity.class);
        starter.putExtra("text", textPayload);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the screen on while the user is editing.
        final int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().addFlags(flags);
        setContentView(ResourceIds.layout.activity_text_box);
        View root = ViewUtils.findView(this, ResourceIds.id.root);
        textBox = ViewUtils.findView(this, ResourceIds.id.text);
        // Without extras, the box keeps the text from its layout.
        if (getIntent() != null && getIntent().getExtras() != null) {
            textBox.setText(getIntent().getStringExtra("text"));
        }
        textBox.requestFocus();
        textBox.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(textView, actionId, keyEvent));
        textBox.setOnKeyboardListener((keyboardEditText, keepOpen) -> finishWithText(keyboardEditText, keepOpen));
        root.setOnClickListener((v) -> finishOnClick(v));
        root.setOnFocusChangeListener((v, hasFocus) -> finishOnFocusChange(v, hasFocus));
        ViewUtils.showKeyboard(textBox);
    }


    /**
     * Only the Done action is consumed: it hides the keyboard, returns the text and closes the
     * screen; other actions return false, so the box handles them itself.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean consumed = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE: {
                ViewUtils.hideKeyboard(textBox);
                returnText(textBox.getText().toString());
                consumed = true;
                finish();
                break;
            }
        }
        return consumed;
    }

    /**
     * The keyboard listener saves the text on every call, but the screen closes only when the flag
     * is false.
     */
    private void finishWithText(KeyboardEditText editText, boolean visibility) {
        returnText(textBox.getText().toString());
        if (!visibility) finish();
    }

    private void finishOnClick(View view) {
        ViewUtils.hideKeyboard(textBox);
        returnText(textBox.getText().toString());
        finish();
    }

    /**
     * Any focus change hides the keyboard and saves the text, but only gaining focus closes the
     * screen.
     */
    private void finishOnFocusChange(View root, boolean hasFocus) {
        ViewUtils.hideKeyboard(textBox);
        returnText(textBox.getText().toString());
        if (hasFocus) finish();
    }

    /**
     * Each call replaces the previous result, so the caller sees the text from the last call.
     */
    private void returnText(String text) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("text", text);
        setResult(Activity.RESULT_OK, returnIntent);
    }
}
