/*
 * Writes bytes that pass through a TeeDataSource into a DiskCache entry, as CacheDataSource
 * arranges for uncached network reads. open takes an editor for the spec's key and moves the
 * output to the spec's position, write stores bytes and advances, and close commits the entry.
 * When the length is -1, no editor is returned, or the stored entry is shorter than the requested
 * position, output stays null. In that case writes are dropped without error, so reading continues
 * but nothing is cached.
 */
package com.zalnomex.player.exo;

import com.zalnomex.cache.CacheOutput;
import com.zalnomex.cache.CacheEditors;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.storage.DiskCache;
import com.google.android.exoplayer.upstream.DataSink;
import com.google.android.exoplayer.upstream.DataSpec;

import org.apache.commons.io.IOUtils;

import java.io.IOException;

public class CacheDataSink implements DataSink {

    private static final String TAG = CacheDataSink.class.getSimpleName();

    private final DiskCache cache;

    private CacheEditors.Editor editor;

    private CacheOutput output;

    private DataSpec dataSpec;

    private long bytesWritten;


    public CacheDataSink(DiskCache cache) {
        this.cache = cache;
    }

    // DataSink implementation
    @Override
    public DataSink open(DataSpec dataSpec) throws IOException {
        Logger.debug(TAG, hashCode(), "::open(", dataSpec, ")");
        this.dataSpec = dataSpec;

        // Only requests with a known length are cached; a length of -1 skips caching for this
        // open.
        if (dataSpec.length != -1) {
            editor = cache.edit(dataSpec.key);

            if (editor != null) {
                output = editor.getOutput();
                // Writing past the end of what is stored would leave a gap (for example 1000 bytes
                // stored and position 4000), so the edit is aborted. A position equal to the
                // length appends, and a smaller one overwrites from there.
                if (output.length() < dataSpec.position) {
                    Logger.debug(TAG, ">open() --> requested position = ", dataSpec.position, " is after current file length = ", output.length());
                    editor.abort();
                    editor = null;
                    output = null;
                } else {
                    Logger.debug(TAG, ">open() ---> seek to ", dataSpec.position);
                    output.seek(dataSpec.position);
                }
            } else {
                Logger.debug(TAG, hashCode(), ">open() ---> editor = ", output);
            }
        }

        Logger.debug(TAG, hashCode(), ">open() ---> output = ", output);

        return this;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (output == null) {
            return;
        }

        output.write(buffer, offset, length);

        bytesWritten += length;
        // The output moves to spec position plus total written: position 4000 after 1024 bytes
        // seeks to 5024, which keeps the file offset at the end of what this open has written.
        output.seek(dataSpec.position + bytesWritten);
    }

    @Override
    public void close() throws IOException {
        Logger.debug(TAG, hashCode(), "::close()");

        // The output is closed before commit, and commit runs even when no bytes were written. All
        // fields are reset so the same sink can be opened again.
        IOUtils.closeQuietly(output);
        if (editor != null) {
            editor.commit();
            Logger.debug(TAG, hashCode(), "::close() --> commit bytesWrite = ", bytesWritten);
        }

        editor = null;
        output = null;
        dataSpec = null;
        bytesWritten = 0L;
    }
}
