package com.zalnomex.common.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.functions.Func1;

/**
 * Small helpers for the app: permissions and packages, formatting for logs and screens, and the
 * escaping used for names in URIs and for tags in the database.
 */
public class AppUtils {

    /**
     * Dates written to the database, e.g. "2017-03-01 12:30:00".
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static final String UTF_8 = "UTF-8";
    private static final String TAG_SEPARATOR = ",";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Starts the screen; without a network it also tells the user so with the given message.
     */
    public static void startWithToast(Context context, Intent intent, String message) {
        if (!isConnected(context)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        context.startActivity(intent);
    }

    public static boolean hasCameraPermissions(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isStoragePermissionGranted(Context context) {
        return hasStoragePermission(context);
    }

    /**
     * True when a device policy denies the permission, so asking the user is of no use.
     */
    public static boolean isPermissionBlocked(Context context, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getPackageManager().isPermissionRevokedByPolicy(permission, context.getPackageName());
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
    }

    public static Uri getIntentUri(Intent intent) {
        return intent.getData();
    }

    public static Uri getStreamUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Deletes the file a file:// uri points at; other uris are left alone.
     */
    public static boolean deleteUri(Uri uri) {
        return "file".equals(uri.getScheme()) && uri.getPath() != null && new File(uri.getPath()).delete();
    }

    public static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    public static int getBytesPerPixel(Bitmap.Config config) {
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            default:
                return 4;
        }
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return areEqual(a, b);
    }

    public static <T, R> List<R> mapList(List<T> list, Func1<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>(list.size());
        for (T item : list) {
            result.add(mapper.call(item));
        }
        return result;
    }

    /**
     * Whole seconds as a clock, e.g. 75 gives "1:15".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Elapsed milliseconds for logs, e.g. 1500 gives "1500 ms".
     */
    public static String formatDuration(long millis) {
        return formatMillis(millis);
    }

    public static String formatMillis(long millis) {
        return millis + " ms";
    }

    /**
     * Time of day in UTC with milliseconds, e.g. "12:30:05.250"; an elapsed time reads as its
     * hours, minutes and seconds.
     */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /**
     * Bytes in the largest unit that keeps one or more, e.g. 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.US, "%.1f %sB", bytes / (double) (1L << (unit * 10)), "KMGTPE".charAt(unit - 1));
    }

    public static String formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    /**
     * Escapes a name for a URI path segment or a database value; decodeString reverses it.
     */
    public static String encodeString(String value) {
        try {
            return URLEncoder.encode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeString(String value) {
        try {
            return URLDecoder.decode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String urlEncode(String value) {
        return encodeString(value);
    }

    /**
     * Tags as one blob: each tag escaped, joined by commas. deserializeTags reverses it.
     */
    public static byte[] serializeTags(List<String> tags) {
        if (tags == null) {
            return null;
        }
        List<String> encoded = new ArrayList<>(tags.size());
        for (String tag : tags) {
            encoded.add(encodeString(tag));
        }
        return TextUtils.join(TAG_SEPARATOR, encoded).getBytes(Charset.forName(UTF_8));
    }

    public static List<String> deserializeTags(byte[] blob) {
        if (blob == null) {
            return null;
        }
        String joined = new String(blob, Charset.forName(UTF_8));
        if (joined.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> tags = new ArrayList<>();
        for (String tag : joined.split(TAG_SEPARATOR, -1)) {
            tags.add(decodeString(tag));
        }
        return tags;
    }
}
