/*
 * Keeps a process-wide folder named tmp_files inside the app cache directory, builds File paths in
 * it, and deletes files last modified more than three days ago. init must run before getInstance,
 * which otherwise throws. init builds the instance and then runs one cleanup pass on the RxJava io
 * scheduler, so it returns before any file is deleted. Failures to create the folder or delete a
 * file go to ErrorReporter.fail.
 */
package com.zalnomex;

import android.content.Context;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.DurationFormatter;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Single;
import rx.schedulers.Schedulers;

import static com.zalnomex.common.utils.Logger.logD;

public class TemporaryFilesManager {
    private static final String TAG = "TemporaryFilesManager";
    private final File folder;


    private static String cacheFolderName = "tmp_files";
    /**
     * Three days is 259,200,000 ms, the age handed to DurationFormatter.isExpired for each file.
     */
    private static long maxFileAgeMillis = TimeUnit.DAYS.toMillis(3L);

    /**
     * Each call replaces any earlier instance and starts a new cleanup pass.
     */
    public static void init(Context context) {
        instance = new TemporaryFilesManager(context);
        Single.just(instance)
                .observeOn(Schedulers.io())
                .subscribe(TemporaryFilesManager::cleanupOldFiles);
    }

    private static volatile TemporaryFilesManager instance;

    /**
     * NotInitializedException is unchecked, so callers get no compile-time reminder to call init
     * first.
     */
    public synchronized static TemporaryFilesManager getInstance() {
        if (instance == null) {
            throw new NotInitializedException();
        }
        return instance;
    }

    public TemporaryFilesManager(Context context) {
        folder = new File(context.getCacheDir(), cacheFolderName);
        // mkdir creates only the last path level; failure goes to ErrorReporter.fail.
        if (!folder.exists() && !folder.mkdir()) {
            ErrorReporter.fail(new IllegalStateException("TemporaryFilesManager Can not create cache folder " +
                    "cacheFolder = " + folder.getPath() + " getCacheDir() = " + context.getCacheDir()));
        }
    }

    /**
     * Only builds a path; nothing is created on disk.
     */
    public File getFile(String fileName) {
        return new File(folder, fileName);
    }

    public void cleanupOldFiles() {
        logD(TAG, "cleanupOldFiles()");
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, leaving nothing to
        // clean.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (DurationFormatter.isExpired(file.lastModified(), maxFileAgeMillis)) {
                if (!file.delete()) {
                    ErrorReporter.fail(new IllegalStateException("TemporaryFilesManager Can not delete file in cache " +
                            "cacheFolder = " + folder));
                } else {
                    logD(TAG, "deleting ", file);
                }
            }
        }
    }

    private static class NotInitializedException extends RuntimeException {

    }
}
