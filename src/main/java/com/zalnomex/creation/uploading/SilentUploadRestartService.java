/*
 * Restarts unfinished creation work by scanning every row of the creations table on each Intent it
 * handles. Each row that is not in progress is restarted according to its step: re-encoding or
 * upload. Other steps are left alone. The cursor is closed in a finally block even if the scan
 * throws.
 */
package com.zalnomex.creation.uploading;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.CreationContract;
import com.zalnomex.creation.CreationTask;

public class SilentUploadRestartService extends IntentService {
    private static final String TAG = SilentUploadRestartService.class.getSimpleName();

    public SilentUploadRestartService() {
        super(SilentUploadRestartService.class.getSimpleName());
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SilentUploadRestartService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug(TAG, "onHandleIntent(", intent, ")");

        Cursor cursor = null;
        try {
            // A null cursor skips the scan entirely; the finally block still runs but has nothing
            // to close.
            cursor = getContentResolver().query(CreationContract.CreationsTable.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                restartUploads(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void restartUploads(Cursor cursor) {
        while (cursor.moveToNext()) {
            final long id = cursor.getLong(cursor.getColumnIndex("_id"));
            final Uri uri = Uri.withAppendedPath(CreationContract.CreationsTable.CONTENT_URI, Long.toString(id));
            // State and step are stored as enum ordinals and read back by index into values().
            // Reordering either enum changes what stored rows mean, and an out-of-range number
            // throws ArrayIndexOutOfBoundsException.
            final CreationTask.CreationState state = CreationTask.CreationState.values()[cursor.getInt(cursor.getColumnIndex("state"))];
            final CreationTask.CreationStep step = CreationTask.CreationStep.values()[cursor.getInt(cursor.getColumnIndex("step"))];

            Logger.debug(TAG, "checking ", uri);
            // Rows already in progress are skipped. Every other state is restarted if its step is
            // RE_ENCODING or NETWORKING.
            if (!CreationTask.CreationState.IN_PROGRESS.equals(state)) {
                if (step.equals(CreationTask.CreationStep.RE_ENCODING)) {
                    CreationTask.startReEncoding(this, uri);
                }
                if (step.equals(CreationTask.CreationStep.NETWORKING)) {
                    CreationTask.startUpload(this, uri);
                }
            }
        }
    }
}
