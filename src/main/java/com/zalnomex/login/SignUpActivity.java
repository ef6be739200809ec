/*
 * Sign-up screen that collects a username, email and password, sends them to the authentication
 * service, and finishes once the user is signed in. submitSignUp hands the sign-up Single to a
 * retained ProgressFragment, which calls onProgress with in-progress, completed or failed models;
 * a failure is shown as an error on the matching field. The Done menu item and the keyboard's Done
 * action both submit, and both require all three fields to be non-empty. Separately, a user-info
 * subscription active between onResume and onPause also finishes the screen whenever the service
 * reports a signed-in user.
 */
package com.zalnomex.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.common.Tuples;
import com.zalnomex.common.dialogs.ProgressDialogs;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import java.util.LinkedList;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SignUpActivity extends AuthBaseActivity implements ProgressFragment.ProgressCallback<String, ErrorMessage> {

    /**
     * Filled in onStart and drained in onStop, so each start and stop pair leaves no subscription
     * behind.
     */
    private LinkedList<Subscription> subscriptions = new LinkedList<>();

    /**
     * Created in each onResume and unsubscribed in the matching onPause.
     */
    private Subscription userInfoSubscription;
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private UsernameInputField usernameField;

    private ProgressFragment<String, ErrorMessage> signUpProgress;

    public SignUpActivity() {
        // Registered in the constructor, before onCreate runs. The version lookup is passed as a
        // lambda, so it is not done here.
        addComponent(new LoggingComponent(new StaticContext(this), "SignUpActivity", () -> ZalnomexApplication.getVersionInfo(this)));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        setupToolbar();

        // These casts require the layout to hold views with these ids and types; otherwise
        // onCreate throws.
        usernameField = (UsernameInputField) ViewUtils.findView(this, R.id.username);
        emailField = (AutoCompleteTextView) ViewUtils.findView(this, R.id.single_auto_complete_tv);
        passwordField = (EditText) ViewUtils.findView(this, R.id.password);

        // The watchers only set error messages. Enabling Done and submitting check only that the
        // fields are not empty, so format and length are judged by the server.
        emailField.addTextChangedListener(new EmailTextWatcher());
        passwordField.addTextChangedListener(new PasswordTextWatcher());

        passwordField.setOnEditorActionListener((textView, id, keyEvent) -> {

            boolean handled = false;

            // Returning false for other actions, or when any field is empty, lets the keyboard's
            // default handling run.
            if(id == EditorInfo.IME_ACTION_DONE
                    && !TextUtils.isEmpty(usernameField.getText())
                    && !TextUtils.isEmpty(emailField.getText())
                    && !TextUtils.isEmpty(passwordField.getText())) {

                submitSignUp();
                handled = true;
            }

            return handled;
        });

        // After recreation this returns the retained fragment, so a sign-up already in flight
        // keeps delivering to the new activity.
        signUpProgress = ProgressFragment.getOrCreate(getSupportFragmentManager());

        ViewUtils.showKeyboard(usernameField);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // combineLatest emits only once all three fields have emitted. RxTextView.textChanges
        // emits the current text on subscription, so the first validity value arrives at once.
        subscriptions.add(
                Observable.combineLatest(
                        RxTextView.textChanges(emailField),
                        RxTextView.textChanges(passwordField),
                        RxTextView.textChanges(usernameField),
                        Tuples::of)
                        .map(it -> !TextUtils.isEmpty(it.first)
                                && !TextUtils.isEmpty(it.second)
                                && !TextUtils.isEmpty(it.third))
                        .subscribe(new Action1() {

                            // previous starts null, so the first value always differs and
                            // refreshes the menu once; after that only a change between true and
                            // false does. For example, typing into an already complete form
                            // refreshes nothing.
                            private Boolean previous;

                            @Override
                            public void call(final Object value) {
                                onValidityChanged((Boolean)value);
                            }

                            public void onValidityChanged(final Boolean valid) {

                                if(!valid.equals(previous)) {

                                    // Makes onPrepareOptionsMenu run again, which recomputes
                                    // whether Done is enabled.
                                    supportInvalidateOptionsMenu();
                                    previous = valid;
                                }
                            }
                        }));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Each user-info emission rechecks sign-in, so a user who signs in by any route also ends
        // this screen. The isFinishing check stops a second finishWithSuccess after finish has
        // already been called.
        userInfoSubscription = GfyCore
                .getAuthentication()
                .observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UserInfo userInfo) -> {

                    if(GfyCore.getAuthentication().isSignedIn() && !isFinishing()) {

                        finishWithSuccess();
                    }
                });
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Pairs with onResume so that no finish is attempted while the screen is paused.
        userInfoSubscription.unsubscribe();

        ViewUtils.hideKeyboard(usernameField);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // pop empties the list as it goes, so the next onStart starts from none.
        while(!subscriptions.isEmpty()) {
            subscriptions.pop().unsubscribe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_complete, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        MenuUtils.ifNotNull(menu.findItem(R.id.menu_done), item -> {

            // Same non-empty rule as the keyboard Done action, so the two ways to submit agree.
            item.setEnabled((!TextUtils.isEmpty(usernameField.getText()))
                    && !TextUtils.isEmpty(emailField.getText())
                    && !TextUtils.isEmpty(passwordField.getText()));
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                break;
            case R.id.menu_done:
                submitSignUp();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Reads the fields as they are, without trimming or local checks. Calling it again replaces
     * any sign-up the fragment is still following.
     */
    private void submitSignUp() {

        final String username = usernameField.getText().toString();
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();

        // The arguments are passed as email, username, password, which is not the order the fields
        // are read in.
        signUpProgress.observe(ProgressFragment.fromSingle(GfyCore.getAuthentication().signUp(email, username, password)));
    }

    private boolean isValidPassword(final String password) {
                // Valid only with at least 6 characters: "abc12" fails, while "abc123" passes.
                return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    private static boolean isValidEmail(final String email) {
        // The whole string must match the pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Runs for every model, so completed and failed models both dismiss the dialog.
     */
    private void showProgress(boolean inProgress) {

        if(inProgress) {
            ProgressDialogs.show(this, getString(R.string.general_progress_dialog_title), getString(R.string.general_progress_dialog_message));
        } else {
            ProgressDialogs.dismiss(this);
        }
    }

    private void setupToolbar() {

        final Toolbar toolbar = (Toolbar) ViewUtils.findView(this, R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Called by the fragment on the main thread, at most once for each model.
     */
    @Override
    public void onProgress(ProgressModel<String, ErrorMessage> aModel) {

        showProgress(aModel.isInProgress());

        if(aModel.isCompleted()) {

            finishWithSuccess();
        } else if(aModel.isError()) {

            final ErrorMessage error = aModel.getError();

            // Known server codes put a localized message on the field they concern. Any other
            // code, such as the InternalApplicationError built by ProgressFragment, shows the
            // server's description on the username field.
            if("InvalidUsername".equals(error.getCode())) {

                showFieldError(usernameField, getString(R.string.sign_up_server_error_invalid_username));
            } else if("UsernameTaken".equals(error.getCode())) {

                showFieldError(usernameField, getString(R.string.sign_up_server_error_username_taken));
            } else if("InvalidEmail".equals(error.getCode())) {

                showFieldError(emailField, getString(R.string.sign_up_server_error_invalid_email));
            } else if("EmailTaken".equals(error.getCode())) {

                showFieldError(emailField, getString(R.string.sign_up_server_error_email_taken));
            } else if("InvalidPassword".equals(error.getCode())) {

                showFieldError(passwordField, getString(R.string.sign_up_server_error_invalid_password));
            } else {

                showFieldError(usernameField, error.getDescription());
            }
        }
    }

    /**
     * Focusing the field brings it to the user's attention and makes the error that was just set
     * visible.
     */
    private void showFieldError(final EditText field, final String error) {
        field.setError(error);
        field.requestFocus();
    }

    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            final String password = s.toString();

            // An empty password shows no error while typing. For example, "abc" shows the invalid
            // message, while "" and "abcdef" both clear it.
            if(TextUtils.isEmpty(password) || isValidPassword(password)) {

                passwordField.setError(null);
            } else {

                passwordField.setError(getString(R.string.sign_up_error_invalid_password));
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {}
    }

    private class EmailTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            final String email = s.toString();

            // Unlike the password, an empty email shows a required-field error.
            if(TextUtils.isEmpty(email)) {

                emailField.setError(getString(R.string.sign_up_error_field_required));
            } else if(!isValidEmail(email)) {

                emailField.setError(getString(R.string.sign_up_error_invalid_email));
            } else {

                emailField.setError(null);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {}
    }
}
