/*
 * Process-wide singleton that owns one wrapper per core service, created when the class loads, so
 * the public static getters can hand out usable references before initialization finishes. The
 * package-private setters later install the real implementations inside those wrappers, which
 * forward to them. The categories manager is instead published through an AsyncSubject and read as
 * a Single. checkInitialized lets callers fail fast when GfyCoreInitializer has not run.
 */
package com.zalnomex.core;

import com.zalnomex.core.authentication.UserSession;
import com.zalnomex.core.authentication.UserSessionManager;
import com.zalnomex.core.creation.UploadManager;
import com.zalnomex.core.creation.UploadManagerProxy;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.downloading.FeedManager;
import com.zalnomex.core.prefetch.DelegatingRunnableFactory;
import com.zalnomex.core.prefetch.ObservableTaskObserver;
import com.zalnomex.core.prefetch.RunnableFactory;
import com.zalnomex.core.prefetch.TaskObserver;
import com.zalnomex.core.storage.Storage;
import com.zalnomex.core.storage.StorageListener;

import rx.Single;
import rx.subjects.AsyncSubject;

public final class GfyCore {

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final GfyCore instance = new GfyCore();

    /**
     * The getters return these wrapper objects, never the installed implementations, so a
     * reference taken early stays valid after setup.
     */
    private DelegatingFeedManager feedManager = new DelegatingFeedManager();
    private Storage storage = new Storage();
    private UserSessionManager authentication = new UserSessionManager();
    private UploadManagerProxy uploadManager = new UploadManagerProxy();
    private ObservableTaskObserver cacheManager = new ObservableTaskObserver();
    private DelegatingRunnableFactory settings = new DelegatingRunnableFactory();
    private AsyncSubject<CategoriesManager> categoriesManager = AsyncSubject.create();

    /**
     * Package-private; exposes a Single that emits only once a real feed manager is set.
     */
    static Single<FeedManager> getFeedManagerSingle() {
        return getInstance().feedManager.getManager();
    }

    static GfyCore getInstance() {
        return instance;
    }

    private GfyCore() {

    }

    /**
     * Throws IllegalStateException instead of returning a flag, so callers can guard an entry
     * point with one call.
     */
    public static void checkInitialized(){
        if (!GfyCoreInitializer.isInitialized()) {
            throw new IllegalStateException("GfyCore is not initialized!");
        }
    }

    /**
     * The setters are package-private, so only code in com.zalnomex.core can install the real
     * implementations behind the wrappers.
     */
    void setFeedManager(FeedManager feedManager) {
        this.feedManager.setManager(feedManager);
    }

    void setStorage(StorageListener storage) {
        this.storage.setStorage(storage);
    }

    void setAuthentication(UserSession authentication) {
        this.authentication.setSession(authentication);
    }

    void setUploadManager(UploadManager uploadManager) {
        this.uploadManager.setManager(uploadManager);
    }

    void setCacheManager(TaskObserver cacheManager) {
        this.cacheManager.setListener(cacheManager);
    }

    void setSettings(RunnableFactory factory) {
        this.settings.setDelegate(factory);
    }

    void setCategoriesManager(CategoriesManager categoriesManager) {
        // onCompleted is needed because AsyncSubject delivers its last value only on completion;
        // without it, getCategoriesManager would never emit.
        this.categoriesManager.onNext(categoriesManager);
        this.categoriesManager.onCompleted();
    }


    /** Singleton Getters **/

    public static FeedManager getFeedManager() {
        return getInstance().feedManager;
    }

    public static UserSession getAuthentication() {
        return getInstance().authentication;
    }

    public static StorageListener getStorage() {
        return getInstance().storage;
    }

    public static UploadManager getUploadManager() {
        return getInstance().uploadManager;
    }

    public static RunnableFactory getSettings() {
        return getInstance().settings;
    }

    public static TaskObserver getCacheManager() {
        return getInstance().cacheManager;
    }

    /**
     * Emits the manager once GfyCoreInitializer has set it.
     */
    public static Single<CategoriesManager> getCategoriesManager() {
        return getInstance().categoriesManager.toSingle();
    }

}
