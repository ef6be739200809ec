/*
 * Groups device photos into moments and emits each one as a PhotoMoment through an RxJava
 * Observable. On subscription it picks a comparator from the type and loads qualifying MediaStore
 * rows newest first. It then grows a chain from each remaining photo, removing chained photos so
 * none joins two moments. Each moment of two or more photos takes its cover data from the
 * thumbnail cache, or from a newly loaded thumbnail that is then cached. The fingerprint buffer is
 * flushed and completion signalled only after a full scan.
 */
package com.zalnomex.photomoments.finder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.photomoments.finder.data.ImageInfo;
import com.zalnomex.photomoments.finder.data.PhotoMetadata;
import com.zalnomex.photomoments.model.MomentFrame;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.photomoments.storage.FingerprintBuffer;
import com.zalnomex.photomoments.storage.ThumbnailCache;
import com.zalnomex.photomoments.util.PhotoMomentUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PhotoMomentsFinder {

    private final static String TAG = "PhotoMomentsFinder";

    private FingerprintBuffer photoStore;
    /**
     * Keyed by photo id; a hit avoids loading and hashing the thumbnail again.
     */
    private ThumbnailCache bitmapCache;

    public PhotoMomentsFinder(FingerprintBuffer photoStore, ThumbnailCache bitmapCache) {
        this.photoStore = photoStore;
        this.bitmapCache = bitmapCache;
    }

    /**
     * Nothing runs until subscription, and each subscription queries and scans afresh, so an
     * unknown type fails at that point, not at this call.
     */
    public Observable<PhotoMoment> findPhotoMoments(final Context context, final String type) {

        return Observable.create(subscriber -> {

            ErrorReporter.requireAccess(IllegalAccessException::new);

            PhotoComparator comparator = ComparatorFactory.create(type);

            Logger.debug(TAG, "findPhotoMoments - start");
            long start = System.currentTimeMillis();

            // Sorted by date taken, descending; matched photos are removed from this list as the
            // loops run.
            List<PhotoMetadata> photos = loadAllPhotosMetadata(context);
            int foundMomentsCount = 0;

            // Step 1: for each photo `p`
            for (int j = 0; j < photos.size(); j++) {

                // Checked once per starting photo; returning here skips both the flush and
                // onCompleted.
                if (subscriber.isUnsubscribed()) {
                    Logger.debug(TAG, "findPhotoMoments - stop (subscriber has unsubscribed)");
                    return;
                }

                List<PhotoMetadata> momentPhotos = new ArrayList<>();
                momentPhotos.add(photos.get(j));

                // Step 2: find a moment starting from p
                for (int k = j + 1; k < photos.size(); ) {
                    // Candidates are compared with the last photo added, not the first, so a chain
                    // can span more than one limit: with 60,000 ms, three photos taken 50 s apart
                    // all join even though the ends are 100 s apart.
                    PhotoMetadata photoPrevious = momentPhotos.get(momentPhotos.size() - 1);
                    PhotoMetadata photoCurrent = photos.get(k);

                    boolean withinTimeLimit = comparator.withinTimeLimit(photoPrevious, photoCurrent);
                    // The list runs newest first, so once a candidate is past the time limit every
                    // later one is too, and the scan can stop; a moment is also capped at 50
                    // photos.
                    if (!withinTimeLimit || momentPhotos.size() >= 50) {
                        break;
                    }

                    // Time alone is not enough: orientation, dimensions and, for the location
                    // type, position must also agree.
                    boolean matchingPhotos = comparator.matches(context, photoPrevious, photoCurrent);
                    if (matchingPhotos) {
                        // 2.1: add the photo to moment
                        momentPhotos.add(photos.get(k));

                        // 2.2: remove the photo from all, the next one moves to index k
                        photos.remove(k);
                    } else {
                        // A photo that fails to match stays in the list and may still start or
                        // join a later moment.
                        k++;
                    }
                }

                // 3. Save the moment
                if (momentPhotos.size() > 1) {
                    // The first photo started the chain and is the newest, so its date and
                    // thumbnail stand for the whole moment.
                    PhotoMetadata bestPhoto = momentPhotos.get(0);
                    List<MomentFrame> gfyPhotos = new ArrayList<>();
                    MomentFrame gfyPhoto;
                    for (PhotoMetadata photo : momentPhotos) {
                        gfyPhoto = new MomentFrame(photo.getId(), photo.getPath(), photo.getWidth(), photo.getHeight(), photo.getOrientation());
                        gfyPhotos.add(gfyPhoto);
                    }

                    // Computed from the frame list, which is built in chain order; PhotoMoment
                    // equality rests on this id.
                    String momentId = PhotoMomentUtil.joinPhotoIds(gfyPhotos);
                    Long timestamp = bestPhoto.getDateTaken();

                    ImageInfo info;
                    if (bitmapCache.contains(bestPhoto.getId())) {
                        info = bitmapCache.get(bestPhoto.getId());
                    } else {
                        Bitmap thumbnail = PhotoMomentUtil.loadThumbnailBitmap(context, bestPhoto.getId(), bestPhoto.getPath());
                        // The continue moves on to the next starting photo, but this chain's
                        // photos stay removed from the list and no moment is counted.
                        if (null == thumbnail) {
                            // skip moments whose thumbnail can't be produced
                            continue;
                        }
                        int orientation = ImageSaver.getOrientation(bestPhoto.getPath());
                        int hash = ImageSaver.computeHash(thumbnail);

                        String path = PhotoMomentUtil.getThumbnailPath(context, bestPhoto.getId());

                        info = new ImageInfo(hash, thumbnail.getWidth(), thumbnail.getHeight(), orientation, path);

                        bitmapCache.put(bestPhoto.getId(), info);
                        // Freed once its hash and size are captured; only the ImageInfo is kept.
                        thumbnail.recycle();
                    }

                    // Cover fields come from the thumbnail, while each frame keeps its own photo's
                    // size and orientation.
                    PhotoMoment photoMoment = new PhotoMoment(momentId, type, gfyPhotos, timestamp, info.getHash(), info.getWidth(), info.getHeight(), info.getOrientation(), info.getPath());

                    subscriber.onNext(photoMoment);
                    foundMomentsCount++;
                }
            }

            photoStore.flush();

            long finish = System.currentTimeMillis();
            long totalTime = finish - start;
            Logger.debug(TAG, "findPhotoMoments finished in " + AppUtils.formatDuration(totalTime) + ", found " + foundMomentsCount + " photo moments");

            subscriber.onCompleted();
        });
    }

    /**
     * Copies each qualifying MediaStore image row into a PhotoMetadata, newest first; a null
     * cursor yields an empty list.
     */
    private List<PhotoMetadata> loadAllPhotosMetadata(Context context) {

        long start = System.currentTimeMillis();

        final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] PROJECTION = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE
        };
        // ignore images smaller than 64kb
        final String SELECTION = MediaStore.Images.Media.SIZE + " > ? "
                + "AND (" +
                MediaStore.Images.Media.MIME_TYPE + " == ? OR "
                + MediaStore.Images.Media.MIME_TYPE + " == ? OR "
                + MediaStore.Images.Media.MIME_TYPE + " == ? " +
                ")";
        // Bound to the ? placeholders in order: the 65,536-byte size threshold first, then the
        // three MIME types.
        final String[] SELECTION_ARGS = {
                String.valueOf(64L * 1024),
                "image/png",
                "image/jpeg",
                "image/bmp"
        };
        // This descending order is what lets the finder's loop stop at the first photo past the
        // time limit.
        final String SORT_ORDER = MediaStore.Images.Media.DATE_TAKEN + " desc";

        Cursor cursor = context.getContentResolver().query(URI,
                PROJECTION,
                SELECTION,
                SELECTION_ARGS,
                SORT_ORDER);

        List<PhotoMetadata> photos = new ArrayList<>();

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        PhotoMetadata photo = new PhotoMetadata();
                        photo.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                        photo.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        photo.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                        photo.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                        photo.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                        photo.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
                        photo.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
                        photo.setDateTaken(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
                        photo.setLatitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
                        photo.setLongitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));

                        photos.add(photo);
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                // Closes the cursor before rethrowing so that a failure mid-read does not leave it
                // open; the normal path closes it below.
                if (cursor != null) {
                    cursor.close();
                }
                throw e;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        long finish = System.currentTimeMillis();
        long totalTime = finish - start;
        Logger.debug(TAG, "getAllPhotosMetadata finished in " + AppUtils.formatDuration(totalTime) +
                ", photosMetadata count: " + photos.size());

        return photos;
    }
}
