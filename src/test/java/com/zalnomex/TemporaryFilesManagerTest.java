/*
 * Checks cleanup of the cache's tmp_files folder: the application's onCreate should delete a file
 * last modified four days ago and keep one from two days ago, and cleanupOldFiles after the folder
 * is gone should not bring it back.
 */
package com.zalnomex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class TemporaryFilesManagerTest {

    @After
    public void resetSchedulers() {
        // Puts RxJava's schedulers back so the immediate IO scheduler does not carry over to other
        // tests.
        RxJavaHooks.reset();
    }

    @Test
    public void appStartRemovesTemporaryFilesOlderThanThreeDaysAndKeepsNewerOnes() throws Exception {
        // Schedulers.io() now runs work at once on the calling thread, so the cleanup that
        // onCreate starts is done before the checks.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        ZalnomexApplication app = (ZalnomexApplication) RuntimeEnvironment.getApplication();
        File folder = new File(app.getCacheDir(), "tmp_files");
        File old = new File(folder, "old.mp4");
        File recent = new File(folder, "recent.mp4");
        assertTrue((folder.isDirectory() || folder.mkdirs()) && old.createNewFile() && recent.createNewFile());
        long now = System.currentTimeMillis();
        old.setLastModified(now - TimeUnit.DAYS.toMillis(4));
        recent.setLastModified(now - TimeUnit.DAYS.toMillis(2));

        app.onCreate();

        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void cleanupAfterTheSystemClearedTheCacheFolderDoesNothing() throws Exception {
        ZalnomexApplication app = (ZalnomexApplication) RuntimeEnvironment.getApplication();
        TemporaryFilesManager manager = new TemporaryFilesManager(app);
        File folder = new File(app.getCacheDir(), "tmp_files");
        // delete() succeeds only on an existing, empty folder.
        assertTrue(folder.delete());

        manager.cleanupOldFiles();

        assertFalse(folder.exists());
    }
}
