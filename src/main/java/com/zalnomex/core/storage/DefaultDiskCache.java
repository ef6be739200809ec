/*
 * Stores cache entries as files named by key in one folder, which is empty until setDirectory is
 * called. put, and any editor from edit, writes into "<key>.tmp". commit renames that file onto
 * the entry, and abort deletes it. editedKeys holds the keys with an open editor. A key is freed
 * by commit or abort, so a second edit of the same key gets null, and put then throws
 * OtherEditInProgressException.
 */
package com.zalnomex.core.storage;

import com.zalnomex.cache.CacheEditors;
import com.zalnomex.cache.CacheOutput;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;

/**
 * The app's media cache: one file per key in a folder GfyCoreInitializer sets (until then the
 * cache is not available). An edit writes into "<key>.tmp" and becomes the entry on commit; one
 * edit per key at a time.
 */
public class DefaultDiskCache implements DiskCache {

    private static final DefaultDiskCache instance = new DefaultDiskCache();

    /**
     * Set.add returns false for a key already present; edit uses that to refuse a second editor
     * without a separate check.
     */
    private final Set<String> editedKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * volatile so a folder set on one thread is seen by readers on others.
     */
    private volatile File directory;

    public static DefaultDiskCache getInstance() {
        return instance;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }

    @Override
    public Observable<File> loadFile(String key) {
        return Observable.defer(() -> isAvailable(key) ? Observable.just(getFile(key)) : Observable.<File>empty());
    }

    @Override
    public File getFile(String key) {
        // The field is read once into a local, so a concurrent setDirectory cannot change it
        // between the null check and its use.
        File folder = directory;
        return folder == null ? null : new File(folder, key);
    }

    @Override
    public void put(String key, InputStream input) throws IOException, NotValidCacheException, OtherEditInProgressException {
        if (!isAvailable()) {
            throw new NotValidCacheException("No cache folder: " + directory);
        }
        CacheEditors.Editor editor = edit(key);
        if (editor == null) {
            throw new OtherEditInProgressException("Already edited: " + key);
        }
        try {
            // The entry is deleted first, so getOutput has nothing to copy and the new bytes
            // replace the whole entry instead of overwriting its start.
            getFile(key).delete();
            CacheOutput output = editor.getOutput();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
            editor.commit();
        } catch (IOException e) {
            editor.abort();
            throw e;
        }
    }

    /**
     * Null when the cache is not available or the key is being edited already.
     */
    @Override
    public CacheEditors.Editor edit(String key) {
        if (!isAvailable() || !editedKeys.add(key)) {
            return null;
        }
        return new FileEditor(key, getFile(key), getFile(key + ".tmp"));
    }

    @Override
    public boolean isAvailable() {
        File folder = directory;
        // mkdirs creates a missing folder on the first check; false when it cannot be created.
        return folder != null && (folder.isDirectory() || folder.mkdirs());
    }

    @Override
    public boolean isAvailable(String key) {
        File file = getFile(key);
        return file != null && file.isFile();
    }

    /**
     * The output starts as a copy of the entry, so a range can be written into what is cached.
     */
    private class FileEditor implements CacheEditors.Editor {
        private final String key;
        private final File entry;
        private final File temporary;
        private CacheOutput output;

        FileEditor(String key, File entry, File temporary) {
            this.key = key;
            this.entry = entry;
            this.temporary = temporary;
        }

        @Override
        public CacheOutput getOutput() throws IOException {
            if (output == null) {
                if (entry.isFile()) {
                    // Copying the current entry lets a partial write keep the rest of what was
                    // cached.
                    FileUtils.copyFile(entry, temporary);
                }
                output = new CacheOutput(temporary);
            }
            return output;
        }

        @Override
        public void commit() throws IOException {
            try {
                if (output != null) {
                    output.close();
                    // The entry only appears under its key after the temporary file is complete.
                    if (!temporary.renameTo(entry)) {
                        throw new IOException("Can not write " + entry);
                    }
                }
            } finally {
                temporary.delete();
                editedKeys.remove(key);
            }
        }

        @Override
        public void abort() {
            // With no output opened yet, only the key is freed.
            IOUtils.closeQuietly(output);
            temporary.delete();
            editedKeys.remove(key);
        }
    }

    public static class NotValidCacheException extends Exception {
        NotValidCacheException(String message) {
            super(message);
        }
    }

    public static class OtherEditInProgressException extends Exception {
        OtherEditInProgressException(String message) {
            super(message);
        }
    }
}
