/*
 * Picks where creation files go and converts between Uris and Files. createCreationFile walks the
 * external cache directories and then the internal cache directory, and takes the first one with
 * enough usable space. It makes the named subfolder there and returns a fresh random path that
 * does not yet exist on disk. createCreationFileForUri measures the source content first. The
 * other helpers map file Uris to File objects and build shareable content Uris through a
 * FileProvider.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.zalnomex.common.utils.ErrorReporter;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import rx.Single;
import rx.functions.Func1;

public class CreationFiles {
    public static boolean ensureDirectory(File dir) {
        // An existing plain file gives false; mkdir creates only the last path level, so the
        // parent must already exist.
        return dir.exists() ? dir.isDirectory() : dir.mkdir();
    }

    public static File createCreationFile(Context context, long fileSizeInBytes, String directoryName, String filenameSuffix) {
        for (File outputFile : getStorageDirectories(context)) {
            // The check is strict: with 100 bytes free, a 100-byte request skips that directory.
            // Null entries from getExternalCacheDirs are skipped.
            if (outputFile != null && outputFile.getUsableSpace() > fileSizeInBytes) {
                File retVal = new File(outputFile, directoryName);
                if (ensureDirectory(retVal)) {
                    // If all three name attempts collide, this returns null without trying the
                    // remaining directories.
                    return createUniqueFile(retVal, filenameSuffix);
                } else {
                    ErrorReporter.report(new IllegalStateException("Can not create folder " + retVal));
                }
            }
        }

        return null;
    }

    public static File createCreationFileForUri(Context context, Uri videoUri, String directoryName, String filenameSuffix) throws ZalnomexSecurityException {
        // A null Uri counts as 0 bytes and an unreadable one as -1, so in both cases the space
        // check accepts the first non-null directory.
        long fileSize = videoUri != null ? getContentLength(context, videoUri) : 0;
        return createCreationFile(context, fileSize, directoryName, filenameSuffix);
    }

    private static File createUniqueFile(File directory, String suffix) {
        // Three random UUID names are tried, and each is only checked for existence; creating the
        // file is left to the caller.
        for (int i = 3; i > 0; i--) {
            File file = new File(directory, UUID.randomUUID() + suffix);
            if (!file.exists()) {
                return file;
            }
        }

        return null;
    }

    private static long getContentLength(Context context, @NonNull Uri videoUri) throws ZalnomexSecurityException {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(videoUri);
            if (inputStream != null) {
                // Reads the stream to its end to count every byte of the content.
                return IOUtils.skip(inputStream, Long.MAX_VALUE);
            }
        } catch (SecurityException e) {
            // Permission failures become ZalnomexSecurityException, so callers can tell them apart
            // from an unknown size.
            throw new ZalnomexSecurityException(e);
        } catch (IOException e) {
            //size stays unknown
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return -1;
    }

    public static List<File> getStorageDirectories(Context context) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and the internal cache dir
        // still has to be appended.
        List<File> files = new ArrayList<>(Arrays.asList(ContextCompat.getExternalCacheDirs(context)));
        files.add(context.getCacheDir());
        return files;
    }


    public static Func1<Uri, Single<File>> uriToFileSingle() {
        return uri -> {
            try {
                return Single.just(getLocalFile(uri));
            } catch (FileNotFoundException e) {
                return Single.error(e);
            }
        };
    }

    public static File getFileFromUriPath(Uri uri) {
        return new File(uri.getPath());
    }

    public static File getLocalFile(Uri localVideoUri) throws FileNotFoundException {
        if (localVideoUri.getScheme().equals("file")) {
            return new File(localVideoUri.getPath());
        } else {
            throw new FileNotFoundException();
        }
    }

    public static Uri getShareUri(Context context, File videoFile) {
        // The authority is the installed sharer's getName() plus ".share.provider", and
        // FileProvider requires it to match a provider declared by the app.
        return FileProvider.getUriForFile(context, ApplicationDependencyProvider.getDependency().getName() + ".share.provider", videoFile);
    }
}
