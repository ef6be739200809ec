/*
 * Runs the app's one-time wiring in a fixed order: ApiProvider builds the HTTP clients and the API
 * objects, then each implementation is built on those objects and set into GfyCore, and the
 * callback runs last. Every step after the first reads its dependencies from ApiProvider, so
 * ApiProvider must be initialized before anything else. The class lock covers the whole body, so a
 * second caller waits until the first one finishes.
 */
package com.zalnomex.core;

import com.zalnomex.core.authentication.UserAccountManagerImpl;
import com.zalnomex.core.creation.DefaultUploadManager;
import com.zalnomex.core.db.DefaultFeedManager;
import com.zalnomex.core.db.ItemActions;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.storage.CachedMediaFilesManager;
import com.zalnomex.core.storage.DefaultDiskCache;

import java.io.File;

/**
 * Builds the HTTP clients and the API, creates the implementations and sets them into GfyCore's
 * delegating proxies, then runs the builder's callback. Only the first call does this.
 */
public class GfyCoreInitializer {

    /**
     * Volatile so isInitialized, which reads it without the lock, sees the value written inside
     * initialize.
     */
    private static volatile boolean initialized;

    public static synchronized void initialize(InitializationBuilder builder) {
        if (initialized) {
            return;
        }
        ApiProvider.initialize(builder.context, builder.credentials, builder.pinInterceptor, builder.logInterceptor);
        // One CategoriesManager instance is shared by GfyCore and by the feed manager built on the
        // next line.
        CategoriesManager categoriesManager = new CategoriesManager(builder.context, ApiProvider.getApi());
        GfyCore.getInstance().setCategoriesManager(categoriesManager);
        GfyCore.getInstance().setFeedManager(new DefaultFeedManager(builder.context, ApiProvider.getApi(), categoriesManager));
        GfyCore.getInstance().setAuthentication(new UserAccountManagerImpl(builder.context, ApiProvider.getAccountApi(), ApiProvider.getUploadAvatarApi()));
        GfyCore.getInstance().setUploadManager(new DefaultUploadManager());
        // The shared disk cache is pointed at the "media" folder under the app's cache dir before
        // the storage is built on it.
        DefaultDiskCache.getInstance().setDirectory(new File(builder.context.getCacheDir(), "media"));
        GfyCore.getInstance().setStorage(new CachedMediaFilesManager(DefaultDiskCache.getInstance(), ApiProvider.getDownloader()));
        // One ItemActions object serves as both the settings and the cache manager.
        ItemActions itemActions = new ItemActions(builder.context, ApiProvider.getApi());
        GfyCore.getInstance().setSettings(itemActions);
        GfyCore.getInstance().setCacheManager(itemActions);
        // Set only after every step has succeeded, so if a step throws, a later call runs the
        // whole wiring again. It is also set before the callback runs, so the callback already
        // sees isInitialized() as true.
        initialized = true;
        if (builder.callback != null) {
            builder.callback.call();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
