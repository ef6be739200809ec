/*
 * When initialize runs with the application context, it starts PhotoMomentsManager's media-store
 * observation and first processing pass, but only if read access to external storage is already
 * granted. Without it nothing happens, and loadPhotoMoments or refresh can start observation
 * later.
 */
package com.zalnomex.photomoments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.InitializationPlugin;

/**
 * initializes PhotoMomentsManager if permissions are already granted
 */
public class PhotoMomentsInitializationPlugin implements InitializationPlugin {
    private static final String LOG_TAG = "PhotoMomentsInitializationPlugin";

    @Override
    public void initialize(Context appContext) {
        Logger.d(LOG_TAG, "initialize()");
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            PhotoMomentsManager manager = PhotoMomentsManager.getInstance(appContext);
            manager.startObserving();
        }
    }
}
