/*
 * Walks every stored creation and requests remote creation again, by task id, for each one whose
 * step lies in the remote stage.
 */
package com.zalnomex.creation.uploading.v19;

import android.content.Context;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationUtils;
import com.zalnomex.creation.DefaultCreationManager;

public class RemoteCreationRestarter {
    public static void restartAllCreations(Context context) {
        Logger.debug("RemoteCreationRestarter", "restartAllRemoteCreations()");
        for (CreationTask next : DefaultCreationManager.get(context).getAllCreations()) {
            // The test depends on enum order. Steps after CREATE_LOCAL_GIF, up to and including
            // SERVER_PROCESSING, qualify; earlier local steps and any steps after
            // SERVER_PROCESSING are left alone.
            if (next.getStep().ordinal() > CreationTask.Step.CREATE_LOCAL_GIF.ordinal() && next.getStep().ordinal() <= CreationTask.Step.SERVER_PROCESSING.ordinal()) {
                CreationUtils.startRemoteCreation(context, next.getId());
            }
        }
    }
}
