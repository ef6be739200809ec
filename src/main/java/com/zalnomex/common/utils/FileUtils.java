package com.zalnomex.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * A new empty file in the cache folder, named after the source, or null when none can be made.
     */
    public static File createTempFile(Context context, Uri source, String suffix) {
        String name = source.getLastPathSegment();
        String prefix = (name == null ? "" : name.replaceAll("\\.[^.]*$", "")) + "_tmp_";
        try {
            return File.createTempFile(prefix, suffix, context.getCacheDir());
        } catch (IOException e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
