/*
 * Implements CreationManager as one shared instance over a CreationDAO, forwarding reads, streams
 * and deletes to it. Its own logic lies in creationTaskChanged, which turns a task's current
 * snapshot into column values for the DAO update.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalnomex.common.ContentValuesBuilder;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.Size;

import java.util.List;

import rx.Single;
import rx.Observable;

public class DefaultCreationManager implements CreationManager {

    private static final String LOG_TAG = "DefaultCreationManager";

    private static CreationManager instance;

    private final CreationDAO creationDAO;

    private DefaultCreationManager(Context context) {
        this.creationDAO = new CreationDAO(context);
    }

    /**
     * Synchronized so concurrent first calls create one instance; it keeps the application
     * context, so contexts passed to later calls are ignored.
     */
    public static synchronized CreationManager get(Context context) {
        if (instance == null) {
            instance = new DefaultCreationManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public long registerCreationInDB(Uri resource,
                                     boolean isOwnFile,
                                     ProcessingParams reEncodingParams,
                                     Size frameSize,
                                     String bitmapPath,
                                     Bitmap bitmap,
                                     ChannelSource biFlow) {
        Logger.debug(LOG_TAG, "registerCreationInDB(", resource, ", ", reEncodingParams, ")");
        return creationDAO.addCreation(resource, isOwnFile, reEncodingParams, frameSize, bitmapPath, bitmap, biFlow);
    }

    @Override
    public CreationTask getCreationTask(long creationId) throws CreationTask.NoSuchTaskException {
        return creationDAO.getCreation(creationId);
    }

    @Override
    public Single<CreationTask> load(long id) {
        // The lookup runs when the Single is subscribed, and a NoSuchTaskException arrives as the
        // Single's error.
        return Single.fromCallable(() -> getCreationTask(id));
    }

    @Override
    public Observable<CreationTask> observe(long creationId) {
        return creationDAO.observeCreation(creationId);
    }

    @Override
    public List<CreationTask> getAllCreations() {
        return creationDAO.getAllCreations();
    }

    @Override
    public Observable<List<CreationTask>> observe() {
        return creationDAO.observeCreations();
    }

    @Override
    public void creationTaskChanged(CreationTask task) {
        // Step is stored by ordinal, matching how TaskData reads it back; ready_for_delete_time is
        // reset to now plus one day on every change, so a task marked for deletion becomes
        // deletable a day after its last update.
        ContentValuesBuilder cv = new ContentValuesBuilder()
                .put("step", task.getData().step.ordinal())
                .put("gfy_name", task.getGfyName())
                .put("username", task.getData().username)
                .put("remote_try_count", task.getData().remoteTryCount)
                .put("remote_creation_exceptions", task.getData().remoteCreationExceptions)
                .put("ready_for_delete_time", System.currentTimeMillis() + CreationConstants.ONE_DAY_MILLIS);
        // Error and local URIs are added only when set, so a null value is left out of the update.
        if (task.getData().error != null) {
            cv.put("error", task.getData().error.getErrorCode());
        }
        if (task.getLocalGifUri() != null) {
            cv.put("localGifUri", task.getLocalGifUri().toString());
        }
        if (task.getLocalVideoUri() != null) {
            cv.put("localVideoUri", task.getLocalVideoUri().toString());
        }

        // Keys the update by the int id from CreationTask.getId.
        creationDAO.updateCreation(task.getId(), cv.build());
    }

    @Override
    public void delete(int id) {
        // CreationTask.deleteSelf removes the task's files before calling this.
        creationDAO.deleteCreation(id);
    }

    @Override
    public void deleteAll() {
        creationDAO.deleteAllCreations();
    }
}
