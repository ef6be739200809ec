/*
 * Turns the system's download-complete broadcast into a LinkFlowManager result. Only a broadcast
 * carrying the download id the manager stored is handled. The row's status then decides between
 * onDownloadFinished with the local URI and onDownloadError, and any other status is only logged.
 */
package com.zalnomex.linkurl;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zalnomex.R;
import com.zalnomex.common.utils.Logger;

public class VideoDownloadReceiver extends BroadcastReceiver
{
    private final static String TAG = VideoDownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        Logger.d(TAG, "onReceive");
        String action = intent.getAction();
        long downloadId = LinkFlowManager.getInstance(context).getDownloadId();
        // The extra defaults to 0, the same value the manager stores when no download is queued.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadId == intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0))
        {
            Cursor cursor = null;
            DownloadManager.Query query = new DownloadManager.Query();
            DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            query.setFilterById(downloadId);
            try
            {
                cursor = manager.query(query);
                // If no row exists for the id, nothing is reported.
                if (cursor.moveToFirst())
                {
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int res = cursor.getInt(statusIndex);
                    if (DownloadManager.STATUS_SUCCESSFUL == res)
                    {
                        Logger.d(TAG, "STATUS_SUCCESSFUL ", downloadId);
                        // COLUMN_LOCAL_URI gives the file's location, which the manager passes to
                        // listeners or to the notification.
                        String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        LinkFlowManager.getInstance(context).onDownloadFinished(uri);
                    }
                    else if (DownloadManager.STATUS_FAILED == res)
                    {
                        Logger.d(TAG, "STATUS_FAILED ", downloadId);
                        // A failed download is reported with the failed_to_parse message.
                        LinkFlowManager.getInstance(context).onDownloadError(context.getResources().getString(R.string.failed_to_parse));
                    }
                    else
                        Logger.d(TAG, "STATUS = ", res, " ", downloadId);
                }
            } finally
            {
                // cursor is still null if query throws, hence the check.
                if (cursor != null)
                    cursor.close();
            }
        }
    }
}
