/*
 * Drives the link-to-video flow from one shared instance. fetchVideoInfo asks the API to resolve a
 * URL to a video URL, and startDownloadVideo queues that video with the system DownloadManager and
 * persists its id. VideoDownloadReceiver later reports the result through onDownloadFinished or
 * onDownloadError, and registered listeners hear each result. If none is registered when a
 * download finishes, a notification with a frame of the video is posted instead. The in-memory
 * state and the persisted id together answer isInProgress.
 */
package com.zalnomex.linkurl;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnomex.R;
import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.PersistentPreference;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.notifications.NotificationBuilder;
import com.zalnomex.commonui.facebook.CircleCropTransformation;
import com.zalnomex.frameextractor.FrameExtractor;
import com.zalnomex.frameextractor.FrameRequest;
import com.zalnomex.screenrecording.PersistentCounter;
import com.zalnomex.screenrecording.ShareIntentRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkFlowManager
{
    /**
     * Created lazily by getInstance and then reused.
     */
    private static LinkFlowManager instance;

    /**
     * Holds the application context, so the long-lived singleton never keeps an activity.
     */
    private Context appContext;
    /**
     * LinkURLActivity adds itself in onResume and removes itself in onPause. An empty list at
     * completion switches onDownloadFinished to the notification path.
     */
    private List<LinkFlowListener> listeners = new ArrayList<>();
    /**
     * Kept only in memory, unlike the download id. After a process restart it is back to NONE, and
     * isInProgress then relies on the stored id alone.
     */
    private LinkFlowState state = LinkFlowState.NONE;

    // Persists the id of the current DownloadManager download; 0 means none
    private class VideoIdStore extends PersistentPreference<Long>
    {
        VideoIdStore()
        {
            super(appContext, "VideoDownloadId", Long.class, 0L);
        }

        public void clear()
        {
            set(0L);
        }
    }

    private VideoIdStore downloadIdStore;

    private LinkFlowManager(Context context)
    {
        this.appContext = context.getApplicationContext();
        // Must come after the appContext assignment, because the VideoIdStore constructor reads
        // appContext.
        this.downloadIdStore = new VideoIdStore();
    }

    /**
     * Only the first call's context is used, and only for its application context; later calls
     * ignore their argument.
     */
    public static LinkFlowManager getInstance(Context context)
    {
        if (instance == null)
            instance = new LinkFlowManager(context);
        return instance;
    }

    public void fetchVideoInfo(String url)
    {
        // GET_INFO makes isInProgress report true while the API call is pending, before any
        // download id exists.
        state = LinkFlowState.GET_INFO;
        // The request runs on the IO scheduler, and its result is handled on the main thread,
        // where the listeners are called.
        ApiProvider.getApi()
                .getVideoInfo(url)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(videoInfo -> {
                            // An error message containing URLUnsupported wins even if a URL is
                            // also present. Otherwise a non-empty URL starts the download, and
                            // anything else counts as an invalid URL.
                            if (videoInfo.getErrorMessage() != null && videoInfo.getErrorMessage().contains("URLUnsupported"))
                                onDownloadError(appContext.getString(R.string.url_format_not_supported));
                            else if (!TextUtils.isEmpty(videoInfo.getUrl()))
                                startDownloadVideo(videoInfo.getUrl());
                            else
                                onDownloadError(appContext.getString(R.string.invalid_url));
                        },
                        throwable -> {
                            // Any failure of the request itself is reported as a connection error.
                            onDownloadError(appContext.getString(R.string.connection_error));
                        }
                );
    }

    public void startDownloadVideo(String url)
    {
        Logger.d("PasteLinkFlowManager", "startDownloadVideo(", url, ")");
        state = LinkFlowState.DOWNLOAD_VIDEO;
        Uri vidUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(vidUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        DownloadManager downloadManager = (DownloadManager)appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id the system puts in its completion broadcast. Persisting it lets
        // VideoDownloadReceiver match that broadcast and lets isInProgress query the download
        // later, even after a restart.
        downloadIdStore.set(downloadManager.enqueue(request));
    }

    public long getDownloadId()
    {
        return downloadIdStore.get();
    }

    /**
     * Only a pending info request or a download whose status is exactly STATUS_RUNNING counts. A
     * stored id of 0, a missing row, and pending or paused downloads all give false.
     */
    public boolean isInProgress()
    {
        if (state == LinkFlowState.GET_INFO)
            return true;
        if (getDownloadId() == 0)
            return false;
        DownloadManager downloadManager = (DownloadManager)appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = getDownloadId();
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        try
        {
            return c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING;
        }
        finally
        {
            // Closes the cursor even when moveToFirst or getInt throws.
            c.close();
        }
    }

    public void addListener(LinkFlowListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(LinkFlowListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Called by VideoDownloadReceiver with the local URI of a successful download.
     */
    public void onDownloadFinished(String uri)
    {
        state = LinkFlowState.NONE;
        Logger.d("PasteLinkFlowManager", "downloadFinished " + uri);
        for (LinkFlowListener listener : listeners)
            listener.onDownloadComplete(uri);
        // Clearing the id after notifying makes isInProgress return false. Later broadcasts for
        // this download no longer match the stored id.
        downloadIdStore.clear();
        Logger.d("PasteLinkFlowManager", "listeners " + listeners.size());
        // With no activity listening, the frame at position 0 is extracted in the background and
        // becomes the notification's large icon. Extraction errors are only reported, so in that
        // case no notification appears.
        if (listeners.size() <= 0)
            FrameExtractor.observeFrames(new FrameRequest(appContext, Uri.parse(uri), Collections.singletonList(0L)), false)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(frame -> showReadyNotification(uri, frame.bitmap), throwable -> ErrorReporter.report(new LoggedException(throwable)))
            ;
    }

    private void showReadyNotification(String uri, Bitmap bitmap)
    {
        // The counter is persisted under video_download, and its next value becomes the
        // notification id.
        PersistentCounter counter = new PersistentCounter(appContext, "video_download");

        int notId = counter.nextValue();
        Logger.d("PasteLinkFlowManager", "notId " + notId);

        NotificationBuilder.getInstance().create(appContext, notId, "channel_video_ready", builder -> {
            // Tapping the notification fires the same kind of intent that LinkURLActivity starts
            // in onDownloadComplete, with the same Link url channel source.
            Intent checkIntent = ShareIntentRegistry.getProvider().createIntent(appContext, Uri.parse(uri), new ChannelSource("Link url"));
            PendingIntent clickPendingIntent = PendingIntent.getActivity(appContext, 0, checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The circle crop works on a mutable ARGB_8888 copy rather than on the extracted
            // bitmap itself.
            Bitmap bmp = new CircleCropTransformation().transform(bitmap.copy(Bitmap.Config.ARGB_8888, true));

            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_stat_artwork);
            builder.setLargeIcon(bmp);
            builder.setContentTitle(appContext.getString(R.string.app_name));
            builder.setContentText(appContext.getString(R.string.tap_to_edit));
            builder.setContentIntent(clickPendingIntent);
            Logger.d("PasteLinkFlowManager", "builder generated");
        });
    }

    /**
     * Reached from fetchVideoInfo's failure branches and from the receiver's STATUS_FAILED case.
     * With no listener registered, the error is recorded only in state.
     */
    public void onDownloadError(String message)
    {
        state = LinkFlowState.ERROR;
        for (LinkFlowListener listener : listeners)
        {
            listener.onError(message);
        }
        // Once the id is cleared, isInProgress returns false, because ERROR is not GET_INFO.
        downloadIdStore.clear();
    }
}
