/*
 * A settings row that shows the app's version name, formatted into the settings_version string,
 * using its own layout; the row cannot be selected.
 */
package com.zalnomex.preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnomex.R;

public class VersionPreference extends Preference {
    public VersionPreference(final Context context) {
        super(context);
    }

    public VersionPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VersionPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateView(@NonNull final ViewGroup parent) {
        // The superclass's view is discarded in favour of this layout; attachToRoot is false
        // because the returned view is what the preference list places.
        super.onCreateView(parent);
        return LayoutInflater.from(parent.getContext())
                             .inflate(R.layout.view_preference_app_version, parent, false);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        final TextView textView = view.findViewById(R.id.tv_version);
        textView.setText(getContext().getString(R.string.settings_version, getAppVersion(getContext())));
        // Turns off the click sound on the version text.
        textView.setSoundEffectsEnabled(false);
    }

    /**
     * Keeps the row from being selected.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    /**
     * Returns an empty string when there is no PackageManager, when the package info is null, or
     * when the package name is not found; otherwise it returns versionName as is.
     */
    private String getAppVersion(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        String version = "";
        try {
            if (packageManager != null) {
                final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo == null) {
                    version = "";
                } else {
                    version = packageInfo.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }
}
