package com.zalnomex.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files the user keeps (recordings, downloads) go to the app's folder under Movies or Pictures,
 * and are made known to the MediaStore so galleries show them.
 */
public class MediaUtils {
    private static final String FOLDER = "Zalnomex";

    /**
     * A new video file whose name is the prefix and the current time, e.g.
     * "Zalnomex_20170301_123005.mp4".
     */
    public static File createMediaFile(String prefix) throws CanNotCreateMediaFile {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return createVideoFile(prefix + time);
    }

    /**
     * The same name always gives the same file, so an earlier one can be found again.
     */
    public static File createVideoFile(String name) throws CanNotCreateMediaFile {
        return new File(getFolder(Environment.DIRECTORY_MOVIES), name + ".mp4");
    }

    public static File createImageFile(String name) throws CanNotCreateMediaFile {
        return new File(getFolder(Environment.DIRECTORY_PICTURES), name + ".gif");
    }

    private static File getFolder(String type) throws CanNotCreateMediaFile {
        File folder = new File(Environment.getExternalStoragePublicDirectory(type), FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new CanNotCreateMediaFile("Can not create folder " + folder);
        }
        return folder;
    }

    public static void scanMediaFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void scanFile(Context context, String path) {
        scanMediaFile(context, path);
    }

    public static void notifyMediaScanner(Context context, String path) {
        scanMediaFile(context, path);
    }

    public static Uri registerVideo(Context context, String path) {
        return register(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, "video/mp4");
    }

    public static Uri registerImage(Context context, String path) {
        return register(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, "image/gif");
    }

    /**
     * From Android 10 on the MediaStore takes no file paths (_data): the file is handed to the media
     * scanner, which adds it, and no Uri is known yet (null).
     */
    private static Uri register(Context context, Uri table, String path, String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        return context.getContentResolver().insert(table, values);
    }

    public static class CanNotCreateMediaFile extends Exception {
        public CanNotCreateMediaFile(String message) {
            super(message);
        }
    }
}
