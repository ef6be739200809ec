/*
 * Represents one creation as it moves through local GIF and video encoding, upload, server
 * processing, completion and deletion. A TaskData snapshot is read from a database cursor; the
 * step-advancing methods change that snapshot and then call notifyChanged, which hands the whole
 * task to DefaultCreationManager to persist. Steps are stored by ordinal, so their declared order
 * is both the pipeline order and the stored encoding. Exceptions from remote attempts accumulate
 * as a JSON array of stack-trace strings.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.google.gson.JsonIOException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Completable;

public class CreationTask {
    /**
     * Shared Gson with a Bitmap adapter, used for the processing parameters and the exception
     * list.
     */
    private static Gson gson;

    static {
        gson = new GsonBuilder().registerTypeAdapter(Bitmap.class, new BitmapTypeAdapter()).create();
    }

    /**
     * Mutable copy of one database row; the constructor reads each field by column name.
     */
    static class TaskData {
        public final long creationId;
        public final Uri initialUri;
        private final int creationWidth;
        private final int creationHeight;
        public Uri localGifUri;
        public Uri localVideoUri;
        public ProcessingParams reEncodingParams;
        public final byte[] previewBitmap;
        public String bitmapPath;
        public CreationTask.Step step;
        public CreationError error;
        public String username;
        public String gfyName;
        public String secret;
        public long creationTime;
        public long readyForDeleteTime;
        public long encodingDuration;
        public long uploadingDuration;
        public long serverDuration;
        public String flow;
        public int remoteTryCount;
        String remoteCreationExceptions;
        boolean isClearSource;

        /**
         * The cursor must be positioned on a row that has every column read here.
         */
        TaskData(Cursor cursor) {
            creationId = cursor.getLong(cursor.getColumnIndex("_id"));
            initialUri = Uri.parse(cursor.getString(cursor.getColumnIndex("initialUri")));
            creationWidth = cursor.getInt(cursor.getColumnIndex("creation_width"));
            creationHeight = cursor.getInt(cursor.getColumnIndex("creation_height"));
            String gifUriString = cursor.getString(cursor.getColumnIndex("localGifUri"));
            String videoUriString = cursor.getString(cursor.getColumnIndex("localVideoUri"));
            // Missing URI columns stay null instead of being parsed.
            localGifUri = gifUriString == null ? null : Uri.parse(gifUriString);
            localVideoUri = videoUriString != null ? Uri.parse(videoUriString) : null;
            // A JsonIOException while parsing is reported and leaves reEncodingParams null.
            try {
                String reEncodingParamsString = cursor.getString(cursor.getColumnIndex("reEncodingParams"));
                reEncodingParams = gson.fromJson(reEncodingParamsString, ProcessingParams.class);
            } catch (JsonIOException  e) {
                ErrorReporter.report(new IllegalStateException(e));
            }
            previewBitmap = cursor.getBlob(cursor.getColumnIndex("preview_bitmap"));
            bitmapPath = cursor.getString(cursor.getColumnIndex("bitmap_path"));
            // The stored integer indexes Step.values(), e.g. 2 becomes UPLOAD_ZALNOMEX, so
            // reordering or inserting constants changes what existing rows mean.
            step = CreationTask.Step.values()[cursor.getInt(cursor.getColumnIndex("step"))];
            error = CreationError.fromErrorCode(cursor.getString(cursor.getColumnIndex("error")));
            username = cursor.getString(cursor.getColumnIndex("username"));
            gfyName = cursor.getString(cursor.getColumnIndex("gfy_name"));
            secret = cursor.getString(cursor.getColumnIndex("secret"));
            creationTime = cursor.getLong(cursor.getColumnIndex("creationTime"));
            readyForDeleteTime = cursor.getLong(cursor.getColumnIndex("ready_for_delete_time"));
            encodingDuration = cursor.getLong(cursor.getColumnIndex("encodingDuration"));
            uploadingDuration = cursor.getLong(cursor.getColumnIndex("uploadingDuration"));
            serverDuration = cursor.getLong(cursor.getColumnIndex("serverDuration"));
            flow = cursor.getString(cursor.getColumnIndex("flow"));
            remoteTryCount = cursor.getInt(cursor.getColumnIndex("remote_try_count"));
            remoteCreationExceptions = cursor.getString(cursor.getColumnIndex("remote_creation_exceptions"));
            // Stored as an integer; only 1 counts as true.
            isClearSource = cursor.getInt(cursor.getColumnIndex("isClearSource")) == 1;
        }

        @Override
        public String toString() {
            // deleteSelf logs this text, and a set secret appears in it only as "***".
            return "UploadTaskData{" +
                    "id=" + creationId +
                    ", step=" + step +
                    ", gfyName='" + gfyName + '\'' +
                    ", tryCount=" + remoteTryCount +
                    ", initialVideoUri=" + initialUri +
                    ", localGifUri=" + localGifUri +
                    ", localVideoUri=" + localVideoUri +
                    ", secret='" + (secret != null ? "***" : null) + '\'' +
                    ", start=" + AppUtils.formatTime(creationTime) +
                    ", encodingDuration=" + encodingDuration +
                    ", uploadingDuration=" + uploadingDuration +
                    ", serverDuration=" + serverDuration +
                    ", reEncodingParams=" + reEncodingParams +
                    ", bi_flow=" + flow +
                    ", remoteTryCount=" + remoteTryCount +
                    '}';
        }
    }

    /**
     * Declaration order is the pipeline order, and the isPast checks compare ordinals.
     */
    public enum Step {
        CREATE_LOCAL_GIF, CREATE_LOCAL_VIDEO, UPLOAD_ZALNOMEX, SERVER_PROCESSING, COMPLETED, READY_FOR_DELETE;

        /**
         * Check if current step is past the local GIF creation step
         * @return true if the local GIF creation step is completed.
         */
        public boolean isPastLocalGif() {
            return this.ordinal() > CREATE_LOCAL_GIF.ordinal();
        }

        /**
         * Check if current step is past the local video creation step
         * @return true if the local video creation step is completed.
         */
        public boolean isPastLocalVideo() {
            return this.ordinal() > CREATE_LOCAL_VIDEO.ordinal();
        }

        /**
         * Check if current task have passed local encoding stage.
         * @return true if current task have passed local encoding stage.
         */
        public boolean isPastLocalCreation() {
            // Because CREATE_LOCAL_VIDEO follows CREATE_LOCAL_GIF, this matches isPastLocalVideo:
            // UPLOAD_ZALNOMEX (ordinal 2) passes, CREATE_LOCAL_VIDEO (1) does not.
            return isPastLocalGif() && isPastLocalVideo();
        }

        /**
         * Check if upload step is completed
         * @return true if upload step is completed
         */
        public boolean isPastUpload() {
            return this.ordinal() > UPLOAD_ZALNOMEX.ordinal();
        }
    }

    /**
     * biFlow is built lazily by getBiFlow from the stored flow string.
     */
    private Context context;
    private TaskData data;
    private ChannelSource biFlow;

    CreationTask(Context context, TaskData data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The lookup runs when the returned Completable is subscribed, andThen receives the task and
     * the value is then dropped; an unknown id ends the Completable with an error.
     */
    public static Completable loadTask(Context context, int id, rx.functions.Action1<CreationTask> andThen) {
        return DefaultCreationManager.get(context).load(id).doOnSuccess(andThen).toCompletable();
    }

    public String getBitmapPath() {
        return data.bitmapPath;
    }

    public Step getStep() {
        return data.step;
    }

    public String getUsername() {
        return data.username;
    }

    public String getGfyName() {
        return data.gfyName;
    }

    public Uri getInitialUri() {
        return data.initialUri;
    }

    public Uri getLocalGifUri() {
        return data.localGifUri;
    }

    public Uri getLocalVideoUri() {
        return data.localVideoUri;
    }

    /**
     * Writes the current snapshot back through the manager; the state-changing methods call this
     * after updating data.
     */
    private void notifyChanged() {
        DefaultCreationManager.get(context).creationTaskChanged(this);
    }

    /**
     * Returns re-encoding parameters
     * @return re-encoding parameters
     */
    public ProcessingParams getReEncodingParams() {
        return data.reEncodingParams;
    }

    /**
     * Return id of creating task.
     * @return id of creating task.
     */
    public int getId() {
        // The long row id is narrowed to int for callers, deletion and notification ids.
        return (int) data.creationId;
    }

    public int getNotificationId() {
        return getId();
    }

    public int getProgressNotificationId() {
        // The offset keeps the progress and failure notifications apart, e.g. task 5 uses ids 5
        // and 32773.
        return getId() + 32768;
    }

    public byte[] getPreviewBitmap() {
        return data.previewBitmap;
    }

    /**
     * mark creation task ready to delete
     */
    public void markReadyForDelete() {
        Logger.info("CreationTask", "zalnomexReceived()  = ", getId(), " mark ready for delete");
        // The manager's write also sets ready_for_delete_time a day ahead, which
        // isReadyForDeletion checks once the task is read from the database again.
        data.step = Step.READY_FOR_DELETE;
        notifyChanged();
    }

    /**
     * Delete local creation files and the database entry
     */
    public void deleteSelf() {
        Logger.info("CreationTask", "deleteSelf() = ", getId(), " data = ", data.toString());
        // Deletes the produced GIF, the video and the preview file, skipping any that was never
        // set.
        MenuUtils.ifNotNull(getLocalGifUri(), AppUtils::deleteUri);
        MenuUtils.ifNotNull(getLocalVideoUri(), AppUtils::deleteUri);
        MenuUtils.ifNotNull(data.bitmapPath, path ->
                new File(path).delete());
        // The source is removed only for tasks flagged to clear it, and only when it resolves to a
        // local file.
        if (data.isClearSource) {
            MenuUtils.ifNotNull(data.initialUri, uri -> {
                try {
                    if (CreationFiles.getLocalFile(uri).delete()) {
                        Logger.debug("CreationTask", "deleted source video file: " + uri.getPath());
                    }
                } catch (FileNotFoundException e) {
                    // source is not a local file, nothing to delete
                }
            });
        }
        // The database row goes last, after the files it points to are deleted.
        DefaultCreationManager.get(context).delete(getId());
    }

    public String getFlow() {
        return data.flow;
    }

    public void completeLocalGifCreation(Uri gifUri) {
        Logger.debug("CreationTask", "completeLocalGIFCreation() = ", getId());
        // Finishing the GIF advances to the video step and records where the GIF was written.
        data.step = Step.CREATE_LOCAL_VIDEO;
        data.localGifUri = gifUri;
        notifyChanged();
    }

    public void completeLocalVideoCreation(Uri sourceUri) {
        Logger.debug("CreationTask", "completeLocalVideoCreation() = ", getId());
        // Finishing the video advances to the upload step.
        data.step = Step.UPLOAD_ZALNOMEX;
        data.localVideoUri = sourceUri;
        notifyChanged();
    }

    public void receiveName(String username, String gfyname) {
        Logger.debug("CreationTask", "nameReceived(", username, ", ", gfyname, ") = ", getId());
        // Only the names change; the step stays where it is.
        data.gfyName = gfyname;
        data.username = username;
        notifyChanged();
    }

    public void completeUploading() {
        Logger.debug("CreationTask", "completeUploading() = ", getId());
        data.step = Step.SERVER_PROCESSING;
        notifyChanged();
    }

    public void completeWithSuccess() {
        Logger.debug("CreationTask", "completeWithSuccess() = ", getId());
        data.step = Step.COMPLETED;
        notifyChanged();
    }

    public CreationError getError() {
        return data.error;
    }

    public void incrementRemoteTryCount() {
        Logger.debug("CreationTask", "incrementRemoteTryCount() = ", getId());
        data.remoteTryCount++;
        notifyChanged();
    }

    public int getRemoteTryCount() {
        return data.remoteTryCount;
    }

    /**
     * Records the error without changing the step, so hasError and getStep vary independently.
     */
    public void completeWithError(CreationError error) {
        Logger.debug("CreationTask", "completeWithError() = ", getId());
        data.error = error;
        notifyChanged();
    }

    public boolean hasError() {
        return data.error != null;
    }

    public boolean isReadyForDeletion() {
        // True only once the task is marked and the stored deletion time has passed, e.g. a full
        // day after its last saved change.
        return data.step == Step.READY_FOR_DELETE && System.currentTimeMillis() > data.readyForDeleteTime;
    }

    public int getCreationWidth() {
        return data.creationWidth;
    }

    public int getCreationHeight() {
        return data.creationHeight;
    }

    public long getCreationTime() {
        return data.creationTime;
    }

    public ChannelSource getBiFlow() {
        // Built on the first call, then reused by this object.
        if (biFlow == null) {
            biFlow = new ChannelSource(getFlow());
        }
        return biFlow;
    }

    public void addException(Throwable throwable) {
        Logger.debug("CreationTask", "addException() = ", getId());
        List<String> exceptions = new ArrayList<>();
        // The existing JSON array is parsed and extended, so earlier stack traces are kept; one
        // stored entry plus this throwable gives a two-element array.
        if (!TextUtils.isEmpty(data.remoteCreationExceptions)) {
            exceptions.addAll(Arrays.asList(gson.fromJson(data.remoteCreationExceptions, String[].class)));
        }
        exceptions.add(org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(throwable));
        data.remoteCreationExceptions = gson.toJson(exceptions);
        for (int i = 0; i< exceptions.size(); i++) {
            Logger.debug("CreationTask", "addException(", throwable, ") " + i + " : " +exceptions.get(i));
        }
        notifyChanged();
    }

    public String getRemoteCreationExceptions() {
        // Formats the stored array as "[a, b]"; with nothing stored, Gson yields null and this
        // returns "null".
        return Arrays.toString(gson.fromJson(data.remoteCreationExceptions, String[].class));
    }

    /**
     * Returns the live snapshot itself, so changes made through it are not persisted unless
     * notifyChanged runs.
     */
    public TaskData getData() {
        return data;
    }

    public String dataToString() {
        return "CreationTask{" +
                " data=" + data +
                '}';
    }

    @Override
    public String toString() {
        // Prints only the id, unlike dataToString.
        return "CreationTask{" +
                "creationUri=" + getId() +
                '}';
    }

    public static class NoSuchTaskException extends Exception {
        public NoSuchTaskException(String message) {
            super(message);
        }
    }
}
