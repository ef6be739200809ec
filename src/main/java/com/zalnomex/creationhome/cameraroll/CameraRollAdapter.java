/*
 * Feeds the camera roll list by merging photo moments and device videos into one list of
 * CameraRollItem sorted newest first for a RecyclerView. setPhotoMoments and setVideoCursor each
 * replace their own source list and snapshot both lists. They build the merged list on a
 * computation thread and apply it on the main thread through updateItems. After the first fill,
 * updateItems diffs against the current list, and it reports the newest item's Uri to the
 * PreviewUriListener.
 */
package com.zalnomex.creationhome.cameraroll;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalnomex.R;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.creationhome.VideoThumbnailRequestHandler;
import com.zalnomex.photomoments.model.PhotoMoment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraRollAdapter extends RecyclerView.Adapter<PreviewViewHolder> {

    /**
     * Latest inputs from each setter. Every rebuild merges both lists, so a new cursor keeps the
     * current moments and new moments keep the current videos.
     */
    private List<PhotoMoment> photoMoments = new ArrayList<>();
    private List<VideoRecord> videoRecords = new ArrayList<>();
    private List<CameraRollItem> items = new ArrayList<>();

    private ItemClickListener itemClickListener;
    private PreviewUriListener previewUriListener;

    public CameraRollAdapter(ItemClickListener itemClickListener, PreviewUriListener previewUriListener) {
        this.itemClickListener = itemClickListener;
        this.previewUriListener = previewUriListener;
    }

    public void setPhotoMoments(List<PhotoMoment> photoMoments) {
        this.photoMoments.clear();
        this.photoMoments.addAll(photoMoments);
        // Copies are passed so the background build does not read lists that the main thread may
        // change.
        buildItems(new ArrayList<>(this.photoMoments), new ArrayList<>(this.videoRecords))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<CameraRollItem> it) -> updateItems(it), ErrorReporter::report);
    }

    public void setVideoCursor(Cursor videoCursor) {
        loadVideoRecords(videoCursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((List<VideoRecord> it) -> {
                    videoRecords.clear();
                    videoRecords = it;
                    return Single.create((Single.OnSubscribe<Pair<List<PhotoMoment>, List<VideoRecord>>>) (subscriber) -> {
                        ArrayList<PhotoMoment> moments = new ArrayList<>(photoMoments);
                        ArrayList<VideoRecord> records = new ArrayList<>(it);
                        subscriber.onSuccess(new Pair<List<PhotoMoment>, List<VideoRecord>>(moments, records));
                    });
                })
                .observeOn(Schedulers.computation())
                .flatMap((Pair<List<PhotoMoment>, List<VideoRecord>> it) -> {
                    return buildItems(it.first, it.second);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<CameraRollItem> it) -> updateItems(it), ErrorReporter::report);
    }

    private Single<List<VideoRecord>> loadVideoRecords(Cursor videoCursor) {
        return Single.create((Single.OnSubscribe<List<VideoRecord>>) (subscriber) -> {
            List<VideoRecord> result = new ArrayList<>();
            // A null, closed or empty cursor yields an empty list, which still replaces the
            // current videos. Column indexes are looked up for each row.
            if (videoCursor != null && !videoCursor.isClosed() && videoCursor.moveToFirst()) {
                do {
                    int videoId = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                    long dateTaken = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    int duration = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    VideoRecord videoRecord = new VideoRecord(videoId, dateTaken, duration, path);
                    result.add(videoRecord);
                } while (videoCursor.moveToNext());
            }
            subscriber.onSuccess(result);
        });
    }

    private void updateItems(List<CameraRollItem> updatedItems) {
        // While the list is empty it is filled with a full refresh; after that DiffUtil computes
        // the individual changes.
        if (items.isEmpty()) {
            items.addAll(updatedItems);
            notifyDataSetChanged();
        } else {
            // The callback holds the live items list as its old list, so the diff must be
            // calculated before items is cleared and refilled.
            DiffUtil.Callback diffCallback = new CameraRollDiffCallback(items, updatedItems);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            items.clear();
            items.addAll(updatedItems);
            diffResult.dispatchUpdatesTo(this);
        }

        // Items are sorted newest first, so this is the newest item's Uri; an empty list reports
        // null.
        Uri previewUri = this.items.isEmpty() ? null : items.get(0).getUri();
        previewUriListener.onPreviewUriChanged(previewUri);
    }

    private Single<List<CameraRollItem>> buildItems(List<PhotoMoment> photoMoments, List<VideoRecord> videoRecords) {
        return Single.create((Single.OnSubscribe<List<CameraRollItem>>) (subscriber) -> {
            List<CameraRollItem> cameraRollItems = new ArrayList<>();
            cameraRollItems.addAll(buildPhotoMomentItems(photoMoments));
            cameraRollItems.addAll(buildVideoItems(videoRecords));

            // Sorts by timestamp in descending order because item2 is compared to item1:
            // timestamps 5 and 9 end up as 9 then 5. Moment timestamps and video DATE_TAKEN values
            // share this order, so the two sources interleave.
            Collections.sort(cameraRollItems, (item1, item2) -> Long.valueOf(item2.getTimeStamp()).compareTo(item1.getTimeStamp()));
            subscriber.onSuccess(cameraRollItems);
        });
    }

    private List<CameraRollItem> buildPhotoMomentItems(List<PhotoMoment> photoMoments) {
        List<CameraRollItem> itemList = new ArrayList<>();
        for (PhotoMoment photoMoment : photoMoments) {
            int iconRes;
            // A null entry is reported and skipped. An unknown type is reported and that moment is
            // skipped.
            if (photoMoment == null) {
                ErrorReporter.report(new NullPointerException("buildCameraRollItemsFromPhotoMoments: photoMoments list contains null"));
            } else {
                if ("time_30_sec".equals(photoMoment.getType())) {
                    iconRes = R.drawable.ic_timer_white;
                } else if ("location_50_meters".equals(photoMoment.getType())) {
                    iconRes = R.drawable.ic_earth_white;
                } else {
                    ErrorReporter.report(new RuntimeException("CameraRollAdapter - failed to set item: unknown photo moment type"));
                    continue;
                }
                String pathString = photoMoment.getPath();
                // Uses the moment's path, or its cover path when the path is null.
                Uri uri = pathString != null ? Uri.fromFile(new File(pathString)) : Uri.fromFile(new File(photoMoment.getCoverPath()));
                int orientation = photoMoment.getOrientation();

                itemList.add(new PhotoMomentItem(photoMoment.getId(),
                        photoMoment.getTimestamp(),
                        uri,
                        orientation,
                        iconRes, photoMoment));
            }
        }
        return itemList;
    }

    private List<CameraRollItem> buildVideoItems(List<VideoRecord> videoRecords) {
        List<CameraRollItem> itemList = new ArrayList<>();
        for (VideoRecord videoRecord : videoRecords) {
            String id = String.valueOf(videoRecord.getId());
            Uri uri = VideoThumbnailRequestHandler.buildPreviewUri(videoRecord.getId());
            // Durations arrive in milliseconds and are cut to whole seconds. Anything under one
            // second, such as 800 ms giving 0, is shown as one second, while 2500 ms gives 2.
            String durationString = AppUtils.formatDuration(1);
            int duration = videoRecord.getDuration() / 1000;
            if (duration > 0) {
                durationString = AppUtils.formatDuration(duration);
            }
            // Video rows get rotation 0 and use the numeric media id as a string, which is the id
            // the diff callback compares.
            itemList.add(new VideoItem(id,
                    videoRecord.getDateTaken(),
                    uri,
                    0,
                    R.drawable.ic_camera_roll_video, videoRecord.getPath(), durationString));
        }
        return itemList;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new PreviewViewHolder(inflater.inflate(R.layout.view_video_preview_selector, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
