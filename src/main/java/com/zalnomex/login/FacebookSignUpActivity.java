/*
 * Collects a username for a new account tied to a Facebook access token and submits it as a
 * sign-up request. Callers launch it through the static start methods, which pack the token, an
 * optional prefilled name and a follow-up intent into extras that onCreate reads back. Text
 * changes in the username field drive the enabled state of the done menu item through an Rx
 * subscription held from onStart to onStop. Both the keyboard done action and the menu item call
 * submit, which hands the request to a retained ProgressFragment; its onProgress callback toggles
 * the progress dialog, sends errors to a dialog or the field, and finishes with success on
 * completion.
 */
package com.zalnomex.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.facebook.Profile;
import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.common.dialogs.MessageDialog;
import com.zalnomex.common.dialogs.ProgressDialogs;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.tracking.events.EventTracker;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;

import java.util.LinkedList;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Subscription;
import rx.functions.Action1;

public class FacebookSignUpActivity extends AuthBaseActivity implements ProgressFragment.ProgressCallback<String, ErrorMessage> {
    private final static String TAG = FacebookSignUpActivity.class.getSimpleName();

    /**
     * Extra key for the optional name prefilled into the username field; only the four-argument
     * start overload adds it.
     */
    private final static String FACEBOOK_NAME_KEY = "FACEBOOK_NAME_KEY";

    /**
     * Obtained from the fragment manager in onCreate, so a sign-up still running survives
     * recreation of the activity and reports back through onProgress.
     */
    private ProgressFragment<String, ErrorMessage> request;
    private UsernameInputField usernameField;
    private TextInputLayout loginLayout;
    /**
     * Rx subscriptions made in onStart; onStop pops and unsubscribes each one, leaving the list
     * empty for the next start.
     */
    private LinkedList<Subscription> subscriptions = new LinkedList<>();
    /**
     * Access token read from the launch intent in onCreate and sent with every sign-up request.
     */
    private String facebookToken;


    public FacebookSignUpActivity() {
        addComponent(new LoggingComponent(new StaticContext(this), TAG, () -> ZalnomexApplication.getVersionInfo(this)));
    }

    /**
     * Shared by both start overloads so the token and the follow-up intent always travel under the
     * same extra keys; either value may be null.
     */
    private static Intent buildIntent(@NonNull Activity activity, @Nullable String facebookToken, @Nullable Intent intent) {
        return new Intent(activity, FacebookSignUpActivity.class)
                .putExtra("FACEBOOK_TOKEN_KEY", facebookToken)
                .putExtra("START_ON_SUCCESS_INTENT_KEY", intent);
    }

    public static void start(Activity activity, @Nullable String facebookToken, @Nullable Intent intent) {
        // Started for a result with request code 1002, so the calling activity is called back when
        // this one finishes.
        activity.startActivityForResult(buildIntent(activity, facebookToken, intent), 1002);
    }

    /**
     * Same launch as the three-argument overload, plus the name extra that onCreate puts into the
     * username field.
     */
    public static void start(Activity activity, @Nullable String facebookToken, @Nullable String facebookName, @Nullable Intent intent) {
        activity.startActivityForResult(
                buildIntent(activity, facebookToken, intent)
                        .putExtra(FACEBOOK_NAME_KEY, facebookName), 1002);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_sign_up_layout);
        setupToolbar();

        loginLayout = ViewUtils.findView(this, R.id.til_login);
        usernameField = ViewUtils.findView(this, R.id.login);
        request = ProgressFragment.getOrCreate(getSupportFragmentManager());
        facebookToken = getIntent().getStringExtra("FACEBOOK_TOKEN_KEY");
        usernameField.setText(getIntent().getStringExtra(FACEBOOK_NAME_KEY));

        // A missing token is only reported, not fatal: the screen still opens and submit would
        // send the empty or null token.
        ErrorReporter.reportIf(TextUtils.isEmpty(facebookToken),
                () -> new IllegalArgumentException("Facebook token should not be empty."));

        usernameField.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // The keyboard done action submits only when the field has text, the same rule that
            // enables the done menu item; returning false otherwise leaves the action to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    && !TextUtils.isEmpty(usernameField.getText())) {
                submit();
                handled = true;
            }
            return handled;
        });

        ViewUtils.showKeyboard(usernameField);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Maps each text change to whether the field is non-empty; the observer below invalidates
        // the menu so onPrepareOptionsMenu re-reads the field.
        subscriptions.add(RxTextView.textChanges(usernameField)
                .map(ch -> !TextUtils.isEmpty(ch))
                .subscribe(new Action1<Object>() {
                    // Starts as null, so the first emission always updates the menu.
                    // After that it is called only when the value flips.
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
        // Hides the keyboard that onCreate opened whenever the screen leaves the foreground.
        ViewUtils.hideKeyboard(usernameField);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Popping until empty both releases every subscription and clears the list, so no
        // subscription is unsubscribed twice across repeated start and stop cycles.
        while (!subscriptions.isEmpty()) {
            subscriptions.pop().unsubscribe();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The done item is enabled only while the field has text; this runs again after each
        // supportInvalidateOptionsMenu call from the text observer.
        MenuUtils.ifNotNull(menu.findItem(R.id.menu_done),
                item -> item.setEnabled(!TextUtils.isEmpty(usernameField.getText())));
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

    private void submit() {
        String login = usernameField.getText().toString();
        // Clears the last server error before sending, so an old message does not stay on the
        // field during the new request.
        clearNameError();
        // Sends the typed login, the token from the launch intent and the name of the current
        // Facebook profile, read through MenuUtils.safeGet.
        request.observe(ProgressFragment.fromSingle(GfyCore.getAuthentication().signUpWithFacebook(login, facebookToken,
                MenuUtils.safeGet(Profile.getCurrentProfile(), Profile::getName))));
    }

    private void setupToolbar() {
        setSupportActionBar(ViewUtils.<Toolbar>findView(this, R.id.toolbar));

        // getSupportActionBar returns the toolbar set on the line above, which is why this setup
        // must follow setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void showNameError(String description) {
        usernameField.setError(description);
    }

    private void clearNameError() {
        usernameField.setError(null);
    }

    private void showInvalidTokenDialog() {
        // Empty title, so only the invalid-token message shows; the dialog is cancelable so the
        // user can dismiss it.
        MessageDialog dialog = new MessageDialog()
                .withTitleAndMessage("", getResources().getString(R.string.facebook_invalid_token));
        dialog.withCancelable(true).show(getSupportFragmentManager(), "ERROR_DIALOG");
    }

    @Override
    public void onProgress(ProgressModel<String, ErrorMessage> result) {
        Logger.debug(TAG, "onProgressChanged(", result, ")");

        // Every update either shows or dismisses the shared progress dialog, so an error or
        // completion always takes it down.
        if (result.isInProgress()) {
            ProgressDialogs.show(this,
                    getString(R.string.general_progress_dialog_title),
                    getString(R.string.general_progress_dialog_message));
        } else {
            ProgressDialogs.dismiss(this);
        }

        if (result.isError()) {

            // The code InvalidAccessToken gets a dialog, since editing the name cannot change the
            // token; every other error's description is shown on the username field.
            if (result.getError().getCode().equals("InvalidAccessToken")) {
                showInvalidTokenDialog();
            } else {
                showNameError(result.getError().getDescription());
            }
        }

        if (result.isCompleted()) {
            // Finishes with success first, then records the account creation with the Facebook
            // profile's name and id and an empty third argument.
            finishWithSuccess();

            Profile facebookProfile = Profile.getCurrentProfile();
            Analytics.get(EventTracker.class).trackAccountCreated(
                    new ChannelSource("facebook"),
                    MenuUtils.safeGet(facebookProfile, Profile::getName),
                    "",
                    MenuUtils.safeGet(facebookProfile, Profile::getId));
        }
    }
}
