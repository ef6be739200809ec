/*
 * Declares the operations on locally stored creation tasks: registering one, loading it by id once
 * or as a stream, listing or observing all of them, persisting changes and deleting.
 */
package com.zalnomex.creation;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.Size;

import java.util.List;

import rx.Single;
import rx.Observable;

/**
 * Class manage creation tasks which are going through create-upload-sharing pipline.
 *
 */

public interface CreationManager {
    long registerCreationInDB(Uri resource,
                              boolean isOwnFile,
                              ProcessingParams reEncodingParams,
                              Size frameSize,
                              String bitmapPath,
                              Bitmap bitmap,
                              ChannelSource biFlow);
    /**
     * Declares NoSuchTaskException for an unknown id, so callers must handle the missing case.
     */
    CreationTask getCreationTask(long creation_id) throws CreationTask.NoSuchTaskException;
    Single<CreationTask> load(long id);
    Observable<CreationTask> observe(long creation_id);
    List<CreationTask> getAllCreations();
    Observable<List<CreationTask>> observe();
    /**
     * Persists the task's current state; CreationTask calls this after each change to its data.
     */
    void creationTaskChanged(CreationTask task);
    void delete(int id);
    void deleteAll();
}
