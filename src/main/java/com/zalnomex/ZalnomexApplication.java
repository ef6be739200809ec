package com.zalnomex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalnomex.core.ClientInitializer;
import com.zalnomex.picker.PickerCategoriesPrefetchPlugin;

/**
 * The app's start: sets up the parts of the app before any screen runs.
 */
public class ZalnomexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ClientInitializer.initializeClient(this, null, null, null);
        new PickerCategoriesPrefetchPlugin().initialize(this);
        TemporaryFilesManager.init(this);
    }

    /**
     * The app's version as one line for logs, e.g. "version: 1.0 (1)".
     */
    public static String getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "version: " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "version: unknown";
        }
    }
}
