/*
 * Signs a user in with an email or username and password, or through Facebook, and finishes with
 * success once the authentication service reports a signed-in user. Password login and the
 * Facebook path both feed one retained ProgressFragment whose onProgress callback shows progress,
 * maps error codes to dialogs or a field error, and hands off to FacebookSignUpActivity when the
 * server asks for a new account. The Facebook path starts in a FacebookDelegate whose
 * LocalLoginListener captures the access token and profile, and a ProfileTracker resumes a sign-up
 * that was waiting for the profile to load. Subscriptions follow the lifecycle: text watching and
 * profile tracking run from onStart to onStop, and the signed-in watcher from onResume to onPause.
 */
package com.zalnomex.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.auth.FacebookDelegate;
import com.zalnomex.auth.FacebookDelegateImpl;
import com.zalnomex.auth.LoginCallback;
import com.zalnomex.common.dialogs.MessageDialog;
import com.zalnomex.common.dialogs.ProgressDialogs;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;

import java.util.LinkedList;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SignInActivity extends AuthBaseActivity implements ProgressFragment.ProgressCallback<String, ErrorMessage> {
    private final static String TAG = "SignInActivity";
    /**
     * Also registered as a component in the constructor; its callback is the LocalLoginListener
     * set there.
     */
    private final FacebookDelegate loginPresenter;

    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private TextInputLayout passwordLayout;

    /**
     * Shared by password login and the Facebook login in LocalLoginListener, so both report
     * through the same onProgress.
     */
    private ProgressFragment<String, ErrorMessage> loginRequest;
    private LinkedList<Subscription> subscriptions = new LinkedList<>();
    /**
     * Watches the current Facebook profile so a sign-up deferred in onProgress can proceed once a
     * profile is loaded.
     */
    private ProfileTracker facebookTracker = new FacebookSessionTracker();
    /**
     * Recreated in every onResume and unsubscribed in every onPause.
     */
    private Subscription sessionSubscription;

    /**
     * Access token captured when the Facebook login succeeds; saved in onSaveInstanceState and
     * restored in onCreate so a later hand-off to the sign-up screen still has it.
     */
    private String facebookToken;
    /**
     * Set when the server asks for a Facebook sign-up before the delegate reports being logged in;
     * the profile tracker clears it once it proceeds.
     */
    private boolean pendingFacebookSignUp = false;

    /**
     * The delegate is built here with this activity so it joins the component list before any
     * lifecycle callback runs.
     */
    public SignInActivity() {
        FacebookDelegateImpl facebookLoginPresenter = new FacebookDelegateImpl(this);
        addComponent(facebookLoginPresenter);
        loginPresenter = facebookLoginPresenter;
        loginPresenter.setCallback(new LocalLoginListener());
        addComponent(new LoggingComponent(new StaticContext(this), TAG, () -> ZalnomexApplication.getVersionInfo(this)));
    }

    public static void start(Context from) {
        Intent request = new Intent(from, SignInActivity.class);
        // Launches through AppUtils.startWithToast, passing the sign-in no-network message.
        AppUtils.startWithToast(from, request, from.getString(R.string.sign_in_no_network));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        setupToolbar();

        emailField = ViewUtils.findView(this, R.id.email_or_username);

        passwordField = ViewUtils.findView(this, R.id.password);
        passwordLayout = ViewUtils.findView(this, R.id.til_password);
        loginRequest = ProgressFragment.getOrCreate(getSupportFragmentManager());

        // Only the Facebook token is restored from saved state; the field contents are left to the
        // views.
        if (savedInstanceState != null) {
            facebookToken = savedInstanceState.getString("FACEBOOK_TOKEN_KEY");
        }

        // The Facebook button calls showGhostTransferToast, which starts the delegate's login.
        findViewById(R.id.login_with_facebook_btn).setOnClickListener(v -> showGhostTransferToast());
        findViewById(R.id.tv_forgot_pass)
                .setOnClickListener(view -> openForgotPassword());
        findViewById(R.id.tv_sign_up)
                .setOnClickListener(view -> openSignUp());
        // Enables the error slot up front, so the error text shown on failures has its space under
        // the password field.
        passwordLayout.setErrorEnabled(true);
        // Both fields get a watcher, so editing either one clears the password error.
        emailField.addTextChangedListener(new FieldWatcher());
        passwordField.addTextChangedListener(new FieldWatcher());
        // The done action on the password keyboard submits only when both fields have text, the
        // same rule that enables the done menu item.
        passwordField.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE
                    && !TextUtils.isEmpty(emailField.getText())
                    && !TextUtils.isEmpty(passwordField.getText())) {
                submit();
                handled = true;
            }
            return handled;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // combineLatest emits only once both fields have emitted; RxTextView emits the current
        // text on subscribe, so the first value arrives right away.
        Observable<Pair<CharSequence, CharSequence>> textChanges =
                Observable.combineLatest(RxTextView.textChanges(emailField), RxTextView.textChanges(passwordField), Pair::create);
        // True only when both fields are non-empty; the observer invalidates the menu on the first
        // value and then only when that Boolean flips.
        subscriptions.add(textChanges.map(f -> !TextUtils.isEmpty(f.first) && !TextUtils.isEmpty(f.second))
                .subscribe(new Action1<Object>() {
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

        // Paired with facebookTracker.stopTracking() in onStop.
        facebookTracker.startTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes with success whenever user info arrives while signed in, whatever route signed
        // the user in; the isFinishing check skips a second finish if onProgress already ended the
        // activity.
        sessionSubscription = GfyCore.getAuthentication().observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (GfyCore.getAuthentication().isSignedIn() && !isFinishing()) {
                        finishWithSuccess();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always sets this before onPause runs, so the watcher is active only while the
        // activity is resumed.
        sessionSubscription.unsubscribe();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pops until empty so each subscription from onStart is released once and the list starts
        // empty on the next onStart.
        while (!subscriptions.isEmpty()) {
            subscriptions.pop().unsubscribe();
        }

        facebookTracker.stopTracking();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the token under the same key onCreate reads back.
        outState.putString("FACEBOOK_TOKEN_KEY", facebookToken);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The done item needs text in both fields; this runs after each
        // supportInvalidateOptionsMenu call from the text observer.
        MenuUtils.ifNotNull(menu.findItem(R.id.menu_done),
                item -> item.setEnabled(!TextUtils.isEmpty(emailField.getText())
                        && !TextUtils.isEmpty(passwordField.getText())));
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
            // The toolbar's up arrow behaves exactly like the back button.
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the focused text field drops its focus and hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // Focus is cleared after 100 ms while the keyboard is hidden at once; the
                    // event is still passed on below, so the touched view receives it normally.
                    view.postDelayed(view::clearFocus, 100);
                    ViewUtils.hideKeyboard(view);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void showGhostTransferToast() {
        loginPresenter.login();
    }

    public void openSignUp() {
        // Forwards the follow-up intent and uses request code 1002, the same code
        // FacebookSignUpActivity.start uses.
        startActivityForResult(new Intent(this, SignUpActivity.class)
                .putExtra("START_ON_SUCCESS_INTENT_KEY", startOnSuccessIntent), 1002);
    }

    public void submit() {
        String emailOrUsername = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // No local checks here; the menu item and the keyboard action already require both fields
        // to be non-empty.
        loginRequest.observe(ProgressFragment.fromSingle(GfyCore.getAuthentication().login(emailOrUsername, password)));
    }

    public void openForgotPassword() {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    @Override
    public void onProgress(ProgressModel<String, ErrorMessage> result) {
        Logger.debug(TAG, "onChanged(", result, ")");
        // Completion dismisses the dialog, finishes and clears any password error; the onResume
        // watcher may also see the sign-in, which its isFinishing check allows for.
        if (result.isCompleted()) {
            ProgressDialogs.dismiss(this);
            finishWithSuccess();
            clearPasswordError();
        } else if (result.isError()) {
            ErrorMessage errorMessage = result.getError();
            String code = result.getError().getCode();
            // FacebookCreateUser means a new account is needed; if the delegate already reports
            // logged in the sign-up screen opens now, otherwise the flag defers it to the profile
            // tracker, and the progress dialog stays up in both cases until
            // proceedToFacebookSignUp dismisses it.
            if ("FacebookCreateUser".equals(code)) {
                if (loginPresenter.isLoggedIn()) {
                    proceedToFacebookSignUp();
                } else {
                    pendingFacebookSignUp = true;
                }
            } else if ("FacebookSignInError".equals(code)) {
                ProgressDialogs.dismiss(this);
                new MessageDialog().withTitleAndMessage(
                        getString(R.string.sign_in_error_facebook),
                        result.getError().getDescription())
                        .show(getSupportFragmentManager(), "FACEBOOK_ERROR_DIALOG_TAG");
            } else if ("UserNotExists".equals(code)) {
                ProgressDialogs.dismiss(this);
                showPasswordError(getString(R.string.sign_in_error));
            } else {
                ProgressDialogs.dismiss(this);
                Logger.debug(TAG, "errorMessage : ", errorMessage);
                showPasswordError(errorMessage.getDescription());
            }
        } else if (result.isInProgress()) {
            ProgressDialogs.show(this,
                    getString(R.string.general_progress_dialog_title),
                    getString(R.string.general_progress_dialog_message));
        }
    }

    private void setupToolbar() {
        setSupportActionBar(ViewUtils.<Toolbar>findView(this, R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void showPasswordError(String description) {
        passwordLayout.setError(description);
        // Moving focus to the password field puts the error in view and lets the user retype at
        // once.
        passwordField.requestFocus();
    }

    private void clearPasswordError() {
        passwordLayout.setError("");
    }

    private void proceedToFacebookSignUp() {
        // Dismisses the progress dialog that the FacebookCreateUser branch left up.
        ProgressDialogs.dismiss(this);
        // With a non-empty delegate token, the four-argument start also passes
        // UsernameValidator.sanitize of that token as the prefilled name; otherwise no name is
        // sent.
        if (!TextUtils.isEmpty(loginPresenter.getToken())) {
            FacebookSignUpActivity.start(this, facebookToken, UsernameValidator.sanitize(loginPresenter.getToken()), startOnSuccessIntent);
        } else {
            FacebookSignUpActivity.start(this, facebookToken, startOnSuccessIntent);
        }

    }

    /**
     * Receives the outcome of the delegate's login and turns a success into a server sign-in.
     */
    private class LocalLoginListener implements LoginCallback {
        @Override
        public void onSuccess() {
            // Takes the token from the SDK's current access token, null when there is none, and
            // keeps it in the field for a later sign-up hand-off.
            facebookToken = (AccessToken.getCurrentAccessToken() == null ? null : AccessToken.getCurrentAccessToken().getToken());
            Profile facebookProfile = Profile.getCurrentProfile();

            // Sends the token with the profile's id and name; the answer comes back through
            // onProgress, where FacebookCreateUser may lead to the sign-up screen.
            loginRequest.observe(ProgressFragment.fromSingle(GfyCore.getAuthentication().loginWithFacebook(facebookToken,
                    MenuUtils.safeGet(facebookProfile, Profile::getId),
                    MenuUtils.safeGet(facebookProfile, Profile::getName))));
        }

        @Override
        public void onCancel() {
            Logger.debug(TAG, "::LocalLoginListener::onCancel()");
        }

        @Override
        public void onError(Throwable error) {
            // The error's own message is formatted into the toast text, which stays up for the
            // long duration.
            Logger.error(TAG, error, "::LocalLoginListener::onError()");
            Toast.makeText(
                    SignInActivity.this,
                    getString(R.string.sign_in_facebook_error,
                            error.getMessage()),
                    Toast.LENGTH_LONG).show();

        }
    }


    private class FieldWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit in either field clears the password error.
            clearPasswordError();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class FacebookSessionTracker extends ProfileTracker {
        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            // Acts only when a sign-up was deferred and a profile is now present; the flag is
            // cleared after the hand-off so later profile changes do not reopen the sign-up
            // screen.
            if (pendingFacebookSignUp && currentProfile != null) {
                proceedToFacebookSignUp();
                pendingFacebookSignUp = false;
            }
        }
    };
}
