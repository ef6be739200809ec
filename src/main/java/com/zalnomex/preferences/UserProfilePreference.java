/*
 * Shows either the signed-in username with a sign-out action or, when there is no username, a
 * sign-in action, following the authentication's user-info observable. onBindView finds the two
 * text views, fetches the observable on the first bind or ends the old subscription on a rebind,
 * and then subscribes. Each emitted UserInfo goes to showUserInfo, which sets both the text view's
 * click listener and the one onClick reuses. onUserUpdated subscribes again only if no live
 * subscription remains.
 */
package com.zalnomex.preferences;

import android.content.Context;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnomex.R;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.analytics.Analytics;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;
import com.zalnomex.login.SignInActivity;

import rx.Observable;
import rx.Subscription;

public class UserProfilePreference extends Preference implements UserInfoSubscriber {

    @Nullable
    private TextView nameView;
    @Nullable
    private TextView logoutView;
    @Nullable
    private Observable<UserInfo> userInfoObservable;
    @Nullable
    private Subscription subscription;
    @Nullable
    private View.OnClickListener clickListener;

    public UserProfilePreference(final Context context) {
        super(context);
    }

    public UserProfilePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public UserProfilePreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateView(@NonNull final ViewGroup parent) {
        super.onCreateView(parent);
        return LayoutInflater.from(parent.getContext())
                             .inflate(R.layout.user_profile_preference_layout, parent, false);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        nameView = view.findViewById(R.id.facebook_preferences_contact_name_text_view);
        logoutView = view.findViewById(R.id.facebook_preferences_logout_text_view);

        // The observable is fetched once; a rebind unsubscribes instead, so that subscribe() makes
        // a fresh subscription which updates the newly bound views.
        if (subscription == null) {
            userInfoObservable = GfyCore.getAuthentication().observeUserInfo();
        } else {
            subscription.unsubscribe();
        }
        subscribe();
    }

    @Override
    protected void onClick() {
        // Forwards the row click to the same action as the text view; it does nothing before the
        // first user info arrives.
        if (clickListener != null) {
            clickListener.onClick(logoutView);
        }
    }

    private void showUserInfo(@Nullable final UserInfo userInfo) {
        // A null UserInfo and a UserInfo with a null username are both treated as signed out.
        if (userInfo != null && userInfo.getUsername() != null) {
            // Logout button
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(userInfo.getUsername());
            setButtonText(getContext().getString(R.string.settings_sign_out));
            logoutView.setOnClickListener(clickListener = UserProfilePreference::signOut);

        } else {
            // Login button
            nameView.setVisibility(View.GONE);

            setButtonText(getContext().getString(R.string.settings_sign_in));
            logoutView.setOnClickListener(clickListener = UserProfilePreference::openSignIn);
        }
    }

    static void openSignIn(final View view) {
        SignInActivity.start(view.getContext());
    }

    static void signOut(final View view) {
        Analytics.get().trackSignOut();
        GfyCore.getAuthentication().logout();
    }

    private void setButtonText(final String text) {
        final SpannableString content = new SpannableString(text);
        // The underline spans the whole label, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        logoutView.setText(content);
    }

    @Override
    public void onUserUpdated() {
        subscribe();
    }

    /**
     * Assumes onBindView has already created a subscription.
     */
    @Override
    public void unsubscribe() {
        subscription.unsubscribe();
    }

    private void subscribe() {
        // Subscribes only when there is an observable and no live subscription, so repeated
        // onUserUpdated calls do not stack subscribers. Errors are ignored.
        if (userInfoObservable != null && (subscription == null || subscription.isUnsubscribed())) {
            subscription = userInfoObservable.subscribe(this::showUserInfo, throwable -> { });
        }
    }

}
