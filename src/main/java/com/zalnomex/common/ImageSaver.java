package com.zalnomex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Pair;

import com.zalnomex.common.utils.IoUtils;
import com.zalnomex.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: decoding scaled and upright, converting to bytes and text, saving to files.
 */
public class ImageSaver {
    private static final String TAG = "ImageSaver";

    public static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws FileNotFoundException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
        } finally {
            IoUtils.closeSilently(out, e -> Logger.warn(TAG, e, "save(", file, ") close failed"));
        }
    }

    /**
     * PNG bytes of the bitmap.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The value for a BLOB column: the image bytes as they are, read back with
     * BitmapFactory.decodeByteArray.
     */
    public static byte[] encodeBlob(byte[] bytes) {
        return bytes;
    }

    public static String encodeBase64(Bitmap bitmap) {
        return Base64.encodeToString(toBytes(bitmap), Base64.NO_WRAP);
    }

    public static Bitmap decodeBase64(String text) {
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap copyWithConfig(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, false);
    }

    /**
     * Decodes the image file so that its longer side is at most maxEdge pixels, or null when the
     * file can't be decoded.
     */
    public static Bitmap decodeScaled(String path, int maxEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxEdge) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = maxEdge / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) the image file's EXIF data asks for.
     */
    public static int getOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Logger.warn(TAG, e, "getOrientation(", path, ") failed");
            return 0;
        }
    }

    /**
     * Turns a bitmap of the image file upright, as the file's EXIF orientation says.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        int degrees = getOrientation(path);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap's average colour, opaque.
     */
    public static int computeHash(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int pixel : pixels) {
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
        }
        int count = Math.max(1, pixels.length);
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    /**
     * The largest centred circle of the bitmap, on a transparent square. The source is recycled,
     * as Picasso transformations require.
     */
    public static Bitmap cropCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix offset = new Matrix();
        offset.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(offset);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        source.recycle();
        return result;
    }

    /**
     * Scales width x height to fit inside maxWidth x maxHeight, keeping the aspect ratio, e.g.
     * 1920x1080 in 1920x100 gives 178x100.
     */
    public static Pair<Integer, Integer> fitSize(int width, int height, float maxWidth, float maxHeight) {
        float scale = Math.min(maxWidth / width, maxHeight / height);
        return new Pair<>(Math.round(width * scale), Math.round(height * scale));
    }
}
