/*
 * Lets a user request a password-reset email for an address typed into a single field. On submit
 * the address is checked against Android's email pattern; a valid one goes to the authentication
 * service through a retained ProgressFragment, while an invalid one shows an error under the field
 * without any request. The ProgressFragment reports back through onProgress, which toggles the
 * progress dialog, shows server errors under the field and, on completion, opens a dialog saying
 * the email was sent. An Rx subscription held from onStart to onStop enables the done menu item
 * only while the field has text, and an EmailWatcher clears any error on every edit.
 */
package com.zalnomex.login;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.base.ModuleHostActivity;
import com.zalnomex.common.dialogs.MessageDialog;
import com.zalnomex.common.dialogs.ProgressDialogs;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;

import java.util.LinkedList;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Subscription;
import rx.functions.Action1;

public class ForgetPasswordActivity extends ModuleHostActivity implements ProgressFragment.ProgressCallback<Void, ErrorMessage> {
    private final static String TAG = ForgetPasswordActivity.class.getSimpleName();

    /**
     * Typed with Void because a reset yields no value, only completion or an error; it is reused
     * from the fragment manager so a pending request survives recreation.
     */
    private ProgressFragment<Void, ErrorMessage> resetRequest;
    private AutoCompleteTextView emailField;
    private TextInputLayout emailLayout;
    /**
     * Subscriptions made in onStart and drained in onStop, so each start begins with an empty
     * list.
     */
    private LinkedList<Subscription> subscriptions = new LinkedList<>();

    public ForgetPasswordActivity() {
        addComponent(new LoggingComponent(new StaticContext(this), TAG, () -> ZalnomexApplication.getVersionInfo(this)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forget_eamil_activity_layout);
        setupToolbar();

        emailField = ViewUtils.findView(this, R.id.email);
        emailLayout = ViewUtils.findView(this, R.id.til_email);
        // Every keystroke clears a shown error, so a validation or server message disappears as
        // soon as the user edits the address.
        emailField.addTextChangedListener(new EmailWatcher());
        emailField.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // The keyboard done action submits only with a non-empty field, matching the rule for
            // the done menu item; otherwise returning false leaves the action unhandled.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    && !TextUtils.isEmpty(emailField.getText())) {
                submit();
                handled = true;
            }
            return handled;
        });

        // Obtained after the views are found; submit relies on it being set before any done action
        // can fire.
        resetRequest = ProgressFragment.getOrCreate(getSupportFragmentManager());
        ViewUtils.showKeyboard(emailField);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each text change becomes a Boolean for non-empty text, and the observer invalidates the
        // menu only when that Boolean changes.
        subscriptions.add(RxTextView.textChanges(emailField)
                .map(ch -> !TextUtils.isEmpty(ch))
                .subscribe(new Action1<Object>() {
                    // Null at first, so the first emission always invalidates the menu; afterwards
                    // only a flip between empty and non-empty does.
                    private Boolean lastEnabled;

                    @Override
                    public void call(Object o) {
                        updateIfChanged((Boolean) o);
                    }

                    public void updateIfChanged(Boolean enabled) {
                        if (!enabled.equals(lastEnabled)) {
                            supportInvalidateOptionsMenu();
                            lastEnabled = enabled;
                        }
                    }
                }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(emailField);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pops until empty so every subscription from onStart is released once and the list is
        // ready for the next onStart.
        while (!subscriptions.isEmpty()) {
            subscriptions.pop().unsubscribe();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Enabled only while the field has text; the email format itself is checked later, in
        // submit.
        MenuUtils.ifNotNull(menu.findItem(R.id.menu_done),
                item -> item.setEnabled(!TextUtils.isEmpty(emailField.getText())));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.menu_done:
                submit();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void submit() {
        String email = emailField.getText().toString();
        // Validation is local, so a malformed address such as name@ never reaches the server and
        // instead shows the validation message until the next edit.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            clearEmailError();
            // fromCompletable adapts the completion-only reset call to the progress model that
            // onProgress receives.
            resetRequest.observe(ProgressFragment.fromCompletable(GfyCore.getAuthentication().requestPasswordReset(email)));
        } else {
            showEmailError(getString(R.string.forgot_password_email_validation_error));
        }
    }

    private void setupToolbar() {
        setSupportActionBar(ViewUtils.<Toolbar>findView(this, R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void showEmailError(String errorMessage) {
        emailLayout.setError(errorMessage);
    }

    private void clearEmailError() {
        // Called on each text change and before each valid submit; it sets an empty string as the
        // error text.
        emailLayout.setError("");
    }

    @Override
    public void onProgress(ProgressModel<Void, ErrorMessage> result) {
        Logger.debug(TAG, "onProgressChanged(", result, ")");

        // Every update shows or dismisses the progress dialog, so completion or an error always
        // takes it down.
        if (result.isInProgress()) {
            ProgressDialogs.show(this,
                    getString(R.string.general_progress_dialog_title),
                    getString(R.string.general_progress_dialog_message));
        } else {
            ProgressDialogs.dismiss(this);
        }


        if (result.isError()) {
            // Server errors reuse the same slot under the field as the local validation error.
            showEmailError(result.getError().getDescription());
        }

        // The confirmation message is formatted with the field's text at completion time, not the
        // address captured in submit.
        if (result.isCompleted()) {
            new MessageDialog()
                    .withTitleAndMessage(
                            getString(R.string.forgot_password_email_sent_title),
                            getString(R.string.forgot_password_email_sent_message, emailField.getText()))
                    .withCancelable(true)
                    .show(getSupportFragmentManager(), "COMPLETE_FRAGMENT_SENT");
        }
    }

    /**
     * Only onTextChanged acts: it clears the email error on each edit; the other two callbacks are
     * empty.
     */
    private class EmailWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearEmailError();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
