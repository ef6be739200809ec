package com.zalnomex.cache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file a cache edit writes into, at any position: a range can be written into an entry's
 * existing bytes.
 */
public class CacheOutput implements Closeable {

    private final RandomAccessFile file;

    public CacheOutput(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
    }

    public long length() throws IOException {
        return file.length();
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        file.write(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
