// Stand-in for Apollo's DiskLruHttpCacheStore (apollo-http-cache 0.5.0, not served): HTTP cache
// records as files in a directory, a header file and a body file per key. The stand-in does not
// evict: maxSize is not enforced.
package com.apollographql.apollo.cache.http;

import com.apollographql.apollo.api.cache.http.HttpCacheRecord;
import com.apollographql.apollo.api.cache.http.HttpCacheRecordEditor;
import com.apollographql.apollo.api.cache.http.HttpCacheStore;

import java.io.File;
import java.io.IOException;

import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * Keeps each record as a header file and a body file named after the key, with no journal.
 */
public final class DiskLruHttpCacheStore implements HttpCacheStore {

    private final File directory;

    /**
     * maxSize is ignored, so records are never evicted; the library's store evicts least recently
     * used records once maxSize is passed.
     */
    public DiskLruHttpCacheStore(File directory, long maxSize) {
        this.directory = directory;
    }

    @Override
    public HttpCacheRecord cacheRecord(String cacheKey) throws IOException {
        File header = file(cacheKey, "header");
        File body = file(cacheKey, "body");
        if (!header.exists() || !body.exists()) {
            return null;
        }
        Source headerSource = Okio.source(header);
        Source bodySource = Okio.source(body);
        return new HttpCacheRecord() {
            @Override
            public Source headerSource() {
                return headerSource;
            }

            @Override
            public Source bodySource() {
                return bodySource;
            }

            @Override
            public void close() {
                try {
                    headerSource.close();
                    bodySource.close();
                } catch (IOException ignored) {
                    // Files opened for reading only.
                }
            }
        };
    }

    /** Writes to temporary files that commit() renames into place. */
    @Override
    public HttpCacheRecordEditor cacheRecordEditor(String cacheKey) throws IOException {
        directory.mkdirs();
        File header = file(cacheKey, "header.tmp");
        File body = file(cacheKey, "body.tmp");
        Sink headerSink = Okio.sink(header);
        Sink bodySink = Okio.sink(body);
        return new HttpCacheRecordEditor() {
            @Override
            public Sink headerSink() {
                return headerSink;
            }

            @Override
            public Sink bodySink() {
                return bodySink;
            }

            @Override
            public void abort() throws IOException {
                headerSink.close();
                bodySink.close();
                header.delete();
                body.delete();
            }

            @Override
            public void commit() throws IOException {
                headerSink.close();
                bodySink.close();
                if (!header.renameTo(file(cacheKey, "header")) || !body.renameTo(file(cacheKey, "body"))) {
                    throw new IOException("Cannot commit the cache record " + cacheKey);
                }
            }
        };
    }

    @Override
    public void remove(String cacheKey) throws IOException {
        file(cacheKey, "header").delete();
        file(cacheKey, "body").delete();
    }

    @Override
    public void delete() throws IOException {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String cacheKey, String part) {
        // Any key goes into the file name unchecked, whereas the library's disk cache rejects keys
        // other than 1 to 120 lowercase letters, digits, '_' or '-'.
        return new File(directory, cacheKey + "." + part);
    }
}
