/*
 * Builds the settings screen: a version label, an account list (edit profile, log out), an about
 * list (rate, privacy, terms) and a profile header. onCreateView wires each adapter's click stream
 * to its actions. A user-info subscription, started in onResume and ended in onPause, shows or
 * hides the account list and profile header. Both container views are stored as fields because the
 * log-out handler and the user-info callback toggle them. onCreateView must therefore run before
 * either can fire.
 */
package com.zalnomex.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnomex.Urls;
import com.zalnomex.R;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;
import com.zalnomex.profile.EditProfileActivity;
import com.zalnomex.webview.WebViewActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SettingsFragment extends Fragment {
    private static final String LOG_TAG = "SettingsFragment";
    private Subscription accountSubscription;
    private View accountSettingsContainer;
    private View profileContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.settings_fragment, container, false);
        final TextView versionView = (TextView) mainView.findViewById(R.id.tv_version);
        // If the version cannot be read, getAppVersion returns an empty string, and the label is
        // formatted with an empty value.
        versionView.setText(getContext().getString(R.string.settings_version, getAppVersion()));

        profileContainer = mainView.findViewById(R.id.profile_view_container);
        accountSettingsContainer = mainView.findViewById(R.id.account_settings_container);
        setupAccountSettings(mainView);
        setupMainSettings(mainView);
        return mainView;
    }

    /**
     * Starts the user-info subscription that onPause() ends. Each call overwrites accountSubscription,
     * so every onResume() must be paired with an onPause() before the next one.
     */
    @Override
    public void onResume() {
        super.onResume();
        observeUserAccount();
    }

    /**
     * Ends the subscription started in onResume().
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops user-info emissions from reaching this fragment's views while it is paused.
        MenuUtils.ifNotNull(accountSubscription, Subscription::unsubscribe);
    }

    private void setupMainSettings(View mainView) {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        final SettingsAdapter adapter = new AboutSettingsAdapter();
        final RecyclerView recyclerView = (RecyclerView) mainView.findViewById(R.id.main_settings_recycler);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        // Delivered on the main thread because the handlers start activities and change view
        // visibility.
        adapter.itemClickObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingsItem -> {
                    // Only the three items the about adapter lists are handled; any other enum
                    // value does nothing here.
                    switch (settingsItem) {
                        case RATE_US:
                            openPlayStore();
                            break;
                        case PRIVACY_POLICY:
                            // The item's own label is reused as the title passed to the web view
                            // screen.
                            WebViewActivity.start(getContext(), Urls.getPrivacyUrl(), SettingsAdapter.SettingsItem.PRIVACY_POLICY.getLabel(getActivity()));
                            break;
                        case TERMS:
                            WebViewActivity.start(getContext(), Urls.getTermsUrl(), SettingsAdapter.SettingsItem.TERMS.getLabel(getActivity()));
                            break;
                    }
                });
    }

    private void setupAccountSettings(View mainView) {
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        final SettingsAdapter adapter = new AccountSettingsAdapter();
        final RecyclerView recyclerView = (RecyclerView) mainView.findViewById(R.id.account_settings_recycler);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        adapter.itemClickObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settingsItem -> {
                    switch (settingsItem) {
                        case EDIT_PROFILE:
                            startActivity(new Intent(getActivity(), EditProfileActivity.class));
                            break;
                        case LOG_OUT:
                            // Both sections are hidden right after logout instead of waiting for
                            // the user-info stream to report the signed-out state.
                            GfyCore.getAuthentication().logout();
                            accountSettingsContainer.setVisibility(View.GONE);
                            profileContainer.setVisibility(View.GONE);
                            break;
                    }
                });
    }

    /**
     * Fills the profile header from one UserInfo emission. The same views are reused across
     * emissions, so each branch sets both the text and the click state.
     */
    private void updateProfileView(UserInfo userSession) {
        Logger.log(LOG_TAG, "updateProfileView(", userSession, ")");

        TextView nameView = (TextView) profileContainer.findViewById(R.id.profile_me);
        TextView statsView = (TextView) profileContainer.findViewById(R.id.profile_stats);
        TextView usernameView = (TextView) profileContainer.findViewById(R.id.profile_username);
        ImageView maskView = (ImageView) profileContainer.findViewById(R.id.mask);

        // With no name, the row prompts for one in the accent colour and opens the profile editor
        // on tap.
        if (TextUtils.isEmpty(userSession.getName())) {
            nameView.setText(getString(R.string.add_a_name));
            nameView.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditProfileActivity.class)));
            nameView.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            nameView.setText(userSession.getName());
            // The prompt's listener is cleared so a real name left over from an earlier update is
            // not clickable.
            nameView.setOnClickListener(null);
            nameView.setTextColor(getResources().getColor(R.color.dark_grey));
        }

        // The mask is shown, and opens the profile editor, only when there is no profile image
        // URL; otherwise it is hidden.
        if (TextUtils.isEmpty(userSession.getProfileImageUrl())) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditProfileActivity.class)));
        } else {
            maskView.setVisibility(View.GONE);
        }

        // The view count is turned into a string and placed into the profile_info format string.
        statsView.setText(String.format(getResources().getString(R.string.profile_info), String.valueOf(userSession.getViews())));
        usernameView.setText(formatUsername(userSession));
    }

    private void openPlayStore() {
        try {
            // Tries the Play Store app first through the market scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.zalnomex")));
        } catch (ActivityNotFoundException anfe) {
            // If no app handles the market scheme, ActivityNotFoundException leads here and the
            // Play Store web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.zalnomex")));
        }
    }

    /**
     * Returns this package's versionName, or an empty string when the PackageManager or
     * PackageInfo is null or the package is not found.
     */
    private String getAppVersion() {
        String version = "";
        PackageManager pm = getActivity().getPackageManager();
        try {
            if (pm != null) {
                final PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                version = packageInfo == null ? "" : packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    private void observeUserAccount() {
        Logger.log(LOG_TAG, "observeUserAccount()");
        // Each call replaces accountSubscription, which onPause ends.
        accountSubscription = GfyCore.getAuthentication()
                .observeUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> {
                    // Skips updates once the fragment is detached, since getString and
                    // getResources need an attached fragment.
                    if (isAdded()) {
                        // Visibility follows isSignedIn() rather than the emitted UserInfo; the
                        // header is filled only when signed in.
                        if (!GfyCore.getAuthentication().isSignedIn()) {
                            accountSettingsContainer.setVisibility(View.GONE);
                            profileContainer.setVisibility(View.GONE);
                        } else {
                            accountSettingsContainer.setVisibility(View.VISIBLE);
                            profileContainer.setVisibility(View.VISIBLE);
                            updateProfileView(userInfo);
                        }
                    }
                });
    }

    private String formatUsername(UserInfo userInfo) {
        return "@" + userInfo.getVisibleUserName();
    }

}
