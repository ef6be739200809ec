/*
 * Drives one remote creation attempt for a task whose local video already exists. It checks the
 * retry budget and the task step, makes sure the user is signed in, uploads the video if the step
 * is not yet past upload, then asks the server for the item's status and marks the task done.
 * performUploadStep first reserves a name, using a request built from sticker descriptions, when
 * the task has none, and records it on the task before streaming the file. waitForServerProcessing
 * reads that stored name. The task's step, name and counters are the shared state, so a repeated
 * call resumes after the last completed stage.
 */
package com.zalnomex.creation.uploading;

import android.content.Context;
import android.text.TextUtils;

import com.zalnomex.common.Callbacks;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.authentication.AuthenticationException;
import com.zalnomex.core.creation.UploadManager;
import com.zalnomex.core.creation.UploadStateListener;
import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.creation.CreationTask;
import com.zalnomex.creation.CreationUtils;
import com.zalnomex.mediaprocessor.CaptionSticker;

import java.io.FileNotFoundException;
import java.util.List;

public class RemoteCreationAction {

    /**
     * Same as createZalnomexWithListener, but upload progress is discarded by a listener that does
     * nothing.
     */
    public Zalnomex createZalnomex(Context context, CreationTask creationTask) throws AuthenticationException, UploadManager.CanNotUploadZalnomexException, UploadManager.FailedToCreateZalnomexException, NonRecoverableCreationException, UploadManager.CanNotCreateKeyException, UploadManager.CanNotGetZalnomexStatusException, RetryLimitExceededException, UploadManager.ZalnomexWasDeletedBeforeCompletionException {
        return createZalnomexWithListener(context, creationTask, new NoOpCreationListener());
    }

    public Zalnomex createZalnomexWithListener(Context context, CreationTask creationTask, UploadStateListener uploadStageListener) throws AuthenticationException, NonRecoverableCreationException, UploadManager.CanNotCreateKeyException, UploadManager.CanNotUploadZalnomexException, UploadManager.FailedToCreateZalnomexException, UploadManager.CanNotGetZalnomexStatusException, RetryLimitExceededException, UploadManager.ZalnomexWasDeletedBeforeCompletionException {
        Logger.debug("RemoteCreationAction", "call(", creationTask.getId(), ") start");
        // The try count is raised before any check, so a call that fails later still uses up
        // budget. With the limit of 7, calls one to seven go on; the eighth call raises the count
        // to 8 and throws, carrying the exceptions collected on the task so far.
        creationTask.incrementRemoteTryCount();
        if (creationTask.getRemoteTryCount() > 7) {
            throw new RetryLimitExceededException("creationTask = " + creationTask + " retryCount = " + creationTask.getRemoteTryCount() + " exceptions = " + creationTask.getRemoteCreationExceptions());
        }
        // Remote work needs the locally created video. A task not past local creation can never
        // succeed here, so it fails as non-recoverable rather than retryable.
        if (!creationTask.getStep().isPastLocalCreation()) {
            throw new NonRecoverableCreationException("RemoteCreationAction called, while localCreaion not completed " + creationTask.dataToString());
        }
        CreationUtils.ensureUserSignedIn();
        // Skipping upload when the step is already past it lets a retry after a status failure go
        // straight to asking for the server status.
        if (!creationTask.getStep().isPastUpload()) {
            performUploadStep(context, creationTask, uploadStageListener);
        }
        final Zalnomex zalnomex = waitForServerProcessing(creationTask);
        creationTask.completeWithSuccess();
        // Refreshes the signed-in user's own feed so the new item can appear. Both the result and
        // any error of that refresh are ignored and do not affect the returned value.
        GfyCore.getFeedManager().updateFeed(BasicFeedIdentifier.me()).subscribe(Callbacks::ignore, Callbacks::ignore);
        Logger.debug("RemoteCreationAction", "call(", creationTask.getId(), ") end with success");
        return zalnomex;
    }

    private void performUploadStep(Context context, CreationTask creationTask, UploadStateListener uploadStageListener) throws NonRecoverableCreationException, UploadManager.CanNotCreateKeyException, UploadManager.CanNotUploadZalnomexException {
        Logger.debug("RemoteCreationAction", "performUploadStep(", creationTask.dataToString(), ")");
        try {
            // A task that already holds a name from an earlier attempt reuses it, so a retry
            // uploads under the same name instead of requesting a new one.
            if (TextUtils.isEmpty(creationTask.getGfyName())) {
                CreateZalnomexRequest.Builder builder = new CreateZalnomexRequest.Builder();

                List<CaptionSticker> stickers = creationTask.getReEncodingParams() != null ? creationTask.getReEncodingParams().stickers : null;
                if (stickers != null && stickers.size() > 0) {
                    // The first sticker with non-null text gives the title
                    String title = null;
                    for (int i = 0; i < stickers.size() && title == null; i++) {
                        title = stickers.get(i).description;
                    }
                    if (!TextUtils.isEmpty(title)) {
                        builder.addTitle(title);
                    }
                    // Every non-empty description becomes a tag, including the one used as the
                    // title.
                    for (int i = 0; i < stickers.size(); i++) {
                        String text = stickers.get(i).description;
                        if (!TextUtils.isEmpty(text)) {
                            builder.addTag(text);
                        }
                    }
                }

                // The user id from the current token is stored on the task together with the name
                // the upload manager returns for the built request.
                String key = GfyCore.getAuthentication().getToken().getUserid();
                final String gfyName = GfyCore.getUploadManager().requestKey(builder.build());
                creationTask.receiveName(key, gfyName);
            }
            // A local video URI that cannot be opened, because the file is missing or permission
            // is denied, becomes NonRecoverableCreationException below, since retrying would fail
            // the same way.
            GfyCore.getUploadManager().upload(creationTask.getGfyName(), context.getContentResolver().openInputStream(creationTask.getLocalVideoUri()), uploadStageListener);
            // This runs only after upload returns. A failed upload leaves the step before upload,
            // and the next try uploads again.
            creationTask.completeUploading();
        } catch (FileNotFoundException | SecurityException e) {
            throw new NonRecoverableCreationException(e);
        }
    }

    private Zalnomex waitForServerProcessing(CreationTask creationTask) throws UploadManager.CanNotGetZalnomexStatusException, UploadManager.FailedToCreateZalnomexException, UploadManager.ZalnomexWasDeletedBeforeCompletionException {
        Logger.debug("RemoteCreationAction", "performWaitForServerProcessing(", creationTask.dataToString(), ")");
        // Returns the result of the upload manager's status call for the stored name; its
        // exceptions pass straight up to the caller.
        return GfyCore.getUploadManager().getZalnomexStatus(creationTask.getGfyName());
    }

    /**
     * Marks failures that retrying cannot fix; both services end and delete the task with
     * INTERNAL_ERROR when they catch it.
     */
    public static class NonRecoverableCreationException extends Exception {
        public NonRecoverableCreationException(String detailMessage) {
            super(detailMessage);
        }

        public NonRecoverableCreationException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Thrown by createZalnomexWithListener once the try count passes 7; both services end the task
     * with MAX_RETRY_COUNT_REACHED on it.
     */
    public class RetryLimitExceededException extends Throwable {
        public RetryLimitExceededException(String str) {
            super(str);
        }
    }

    /**
     * Used by createZalnomex when the caller does not need upload progress.
     */
    private class NoOpCreationListener implements UploadStateListener {
        /**
         * Progress updates are dropped.
         */
        @Override
        public void onStateChanged(UploadStage stage, int progress) {
        }
    }
}
