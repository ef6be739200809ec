/*
 * Wires the app together when the process starts. onCreate initializes the core client, runs the
 * picker, photo-moments and finalization plugins, prepares temporary files and notification
 * channels, and registers analytics implementations by interface plus a crash-reporting sink. It
 * then records the app open and installs the navigation, sharer and share-intent provider that the
 * creation module calls back into. getVersionInfo is a separate static helper that reads the
 * package's version for logs.
 */
package com.zalnomex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalnomex.analytics.AnalyticsTracker;
import com.zalnomex.analytics.AnalyticsTrackerImpl;
import com.zalnomex.analytics.CrashlyticsAnalyticsEngine;
import com.zalnomex.core.ClientInitializer;
import com.zalnomex.core.analytics.DefaultAnalytics;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.core.notifications.NotificationsHelper;
import com.zalnomex.core.tracking.events.DefaultEventTracker;
import com.zalnomex.core.tracking.events.EventTracker;
import com.zalnomex.creation.ApplicationDependencyProvider;
import com.zalnomex.creation.CreationAnalytics;
import com.zalnomex.creation.CreationFinalizationPlugin;
import com.zalnomex.creation.CreationListener;
import com.zalnomex.creation.CreationNavigationManager;
import com.zalnomex.creation.edit.EditVideoActivity;
import com.zalnomex.photomoments.PhotoMomentsInitializationPlugin;
import com.zalnomex.picker.PickerCategoriesPrefetchPlugin;
import com.zalnomex.screenrecording.ShareIntentRegistry;
import com.zalnomex.tumblrsdk.SdkConfig;

/**
 * The app's start: sets up the parts of the app before any screen runs.
 */
public class ZalnomexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ClientInitializer.initializeClient(this, null, null, null);
        new PickerCategoriesPrefetchPlugin().initialize(this);
        new PhotoMomentsInitializationPlugin().initialize(this);
        new CreationFinalizationPlugin().initialize(this);
        TemporaryFilesManager.init(this);
        NotificationsHelper.getInstance().createChannels(this);
        // Analytics.get below looks up the tracker by the same class key, so these registrations
        // have to come before trackAppOpen.
        Analytics.register(AnalyticsTracker.class, new AnalyticsTrackerImpl());
        Analytics.register(EventTracker.class, new DefaultEventTracker());
        Analytics.register(CreationListener.class, new CreationAnalytics());
        // The core Analytics interface is written fully qualified because the simple name
        // Analytics already means the imported bi registry class.
        Analytics.register(com.zalnomex.core.analytics.Analytics.class, new DefaultAnalytics());
        Analytics.addSink(new CrashlyticsAnalyticsEngine());
        Analytics.get(AnalyticsTracker.class).trackAppOpen();
        // The creation module reaches the app's screens and share platforms through the two
        // objects set here.
        CreationNavigationManager.setNavigation(new ZalnomexNavigation());
        ApplicationDependencyProvider.setDependency(new ZalnomexCreationSharer());
        // Screen recordings and pasted links open in the editor.
        ShareIntentRegistry.setProvider(EditVideoActivity::createIntent);
        SdkConfig.initialize(this, getString(R.string.tumblr_consumer_key), getString(R.string.tumblr_consumer_secret));
    }

    /**
     * The app's version as one line for logs, e.g. "version: 1.0 (1)".
     */
    public static String getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: versionName "2.3" and versionCode 45 give "version: 2.3 (45)".
            return "version: " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager does not know the app's own package; logs then
            // get fixed text instead of an exception.
            return "version: unknown";
        }
    }
}
