/*
 * Entry points for starting and cleaning up creation work. Local creation goes to
 * LocalCreationService. Remote creation is scheduled through RemoteCreationJobService on Lollipop
 * and later, and started through RemoteCreationService on earlier versions. ensureUserSignedIn
 * calls the login client when no one is signed in. The two maintenance methods post their work to
 * a background AsyncTask after a random 2 to 5 second delay: one restarts pending remote
 * creations, the other deletes finished or failed tasks.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.authentication.AuthenticationException;
import com.zalnomex.creation.local.LocalCreationService;
import com.zalnomex.creation.uploading.v19.RemoteCreationRestarter;
import com.zalnomex.creation.uploading.v19.RemoteCreationService;
import com.zalnomex.creation.uploading.v21.RemoteCreationJobService;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class CreationUtils {
    private static Random random = new Random();
    /**
     * Three days: an unfinished creation older than this is only logged as an error, not deleted.
     */
    private static final long maxCreationAgeMillis = TimeUnit.DAYS.toMillis(3);

    public static void startLocalCreation(Context context, long taskId) {
        LocalCreationService.start(context, taskId);
    }

    public static void startRemoteCreation(Context context, int taskId) {
        Logger.debug("CreationUtils", "startRemoteCreation(", taskId, ")");

        // API 21 and up use job scheduling; anything lower uses the started-service path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RemoteCreationJobService.scheduleRemoteCreation(context, taskId);
        } else {
            RemoteCreationService.startUpload(context, taskId);
        }
    }

    public static void ensureUserSignedIn() throws AuthenticationException {
        Logger.debug("CreationUtils", "ensureUserSignedIn() ", GfyCore.getAuthentication().getUserInfo());
        if (!GfyCore.getAuthentication().isSignedIn()) {
            try {
                GfyCore.getAuthentication().getLoginClient().login();
            } catch (Throwable e) {
                // Any failure from login, runtime errors included, reaches the caller as
                // AuthenticationException.
                throw new AuthenticationException(e);
            }
        }
        Logger.debug("CreationUtils", "account exists: ", GfyCore.getAuthentication().getUserInfo().getUserid());
    }

    public static void processPendingCreations(final Context context) {
        Logger.debug("CreationUtils", "processPendingCreations()");

        // new Handler() binds to the calling thread's Looper, so this method and
        // deleteOldCreations must be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(() ->
                AsyncTask.execute(() ->
                        RemoteCreationRestarter.restartAllCreations(context)), randomDelayMillis());
    }

    private static long randomDelayMillis() {
        // nextInt(4) gives 0 to 3, so the delay is 2 to 5 whole seconds; for example, 2 + 3 gives
        // 5000 ms.
        return TimeUnit.SECONDS.toMillis(2 + random.nextInt(4));
    }

    public static void deleteOldCreations(final Context context) {

        Handler handler = new Handler();
        handler.postDelayed(() ->
                AsyncTask.execute(() -> {
                    List<CreationTask> creations = DefaultCreationManager.get(context).getAllCreations();
                    Logger.debug("CreationUtils", "deleteOldCreations() async ", creations.size(), " pending creations.");
                    for (CreationTask creationTask : creations) {
                        if (creationTask.isReadyForDeletion()) {
                            Logger.debug("CreationUtils", "deleting " + creationTask.getId() + " because of completion");
                            creationTask.deleteSelf();
                        } else if (creationTask.hasError()) {
                            Logger.debug("CreationUtils", "deleting " + creationTask.getId() + " because of error: " + creationTask.getError());
                            creationTask.deleteSelf();
                        } else if (creationTask.getCreationTime() + maxCreationAgeMillis < System.currentTimeMillis()) {
                            Logger.error("CreationUtils", "Creation task was not completed 3days since creation. [" + creationTask.dataToString() + "]");
                        }
                    }
                }), randomDelayMillis());
    }

}
