/*
 * Exercises the disk cache and the storage layer against a local ApiServer. The tests cover
 * downloading an item's MP4, reading a cached item back through a content URI, overwriting cache
 * entries, and player-style writing and reading through CacheDataSink and CacheDataSource. Each
 * test gets a fresh temporary media folder, which setUp installs as DefaultDiskCache's directory,
 * so every test starts with an empty cache directory. The server is started before each test and
 * stopped after it.
 */
package com.zalnomex.core.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.common.KeyValue;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.player.exo.CacheDataSink;
import com.zalnomex.player.exo.CacheDataSource;
import com.zalnomex.player.exo.FileSizeCache;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File cacheFolder;
    private ApiServer server;
    private Zalnomex cat;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and server.url() then builds the media URL, so
        // nothing depends on a fixed port.
        server = ApiServer.start(0);
        cacheFolder = folder.newFolder("media");
        // The cache is a singleton, so its directory must be redirected here before any test reads
        // or writes through it.
        DefaultDiskCache.getInstance().setDirectory(cacheFolder);
        cat = new Zalnomex();
        cat.setGfyId("brightcheerfulcat");
        // The item's id and its MP4 path differ in case; the request count in the first test looks
        // for this exact path.
        cat.setMp4Url(server.url() + "/media/BrightCheerfulCat.mp4");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mp4DownloadsOnceThenComesFromTheCache() throws Exception {
        KeyValue source = new KeyValue("source", "StorageTest");
        // Blocking on the Observable makes the download finish before the second call, so the
        // second call can find the file already cached.
        File first = GfyCore.getStorage().downloadFile(cat, StorageType.MP4, source).toBlocking().single();
        File second = GfyCore.getStorage().downloadFile(cat, StorageType.MP4, source).toBlocking().single();
        assertEquals(first, second);
        // The server's media file is expected beside its SEED file, and the cached copy must match
        // it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(ApiServer.SEED.getParentFile(), "media/sample.mp4").toPath()),
                Files.readAllBytes(second.toPath()));
        // Exactly one GET for the path shows that the second downloadFile was served from the
        // cache, not from the server.
        assertEquals(1, Collections.frequency(server.requests(), "GET /media/BrightCheerfulCat.mp4"));
    }

    @Test
    public void videoProviderOpensACachedItemsFile() throws Exception {
        // Loading the bytes fetches the MP4 and leaves it in the cache, which the content URI then
        // reads; null is passed where the first test passes a source tag.
        byte[] mp4 = GfyCore.getStorage().loadAsByteArray(cat, StorageType.MP4, null).toBlocking().single();
        // The CACHED source makes the URI address the cached copy under the item's id.
        Uri uri = VideoUris.videoUri("brightcheerfulcat", VideoUris.VideoSource.CACHED, StorageType.MP4);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(mp4, IOUtils.toByteArray(in));
        }
    }

    @Test
    public void puttingShorterContentReplacesTheWholeEntry() throws Exception {
        DefaultDiskCache cache = DefaultDiskCache.getInstance();
        cache.put("a.mp4", new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}));
        // If put overwrote in place without truncating, the file would read 6, 7, 3, 4, 5; the
        // assertion requires exactly the two new bytes.
        cache.put("a.mp4", new ByteArrayInputStream(new byte[]{6, 7}));
        assertArrayEquals(new byte[]{6, 7}, Files.readAllBytes(cache.getFile("a.mp4").toPath()));
    }

    @Test
    public void sinkWritesARangeAndAnAbandonedEditLeavesNoFile() throws Exception {
        CacheDataSink sink = new CacheDataSink(DefaultDiskCache.getInstance());
        Uri uri = Uri.parse("http://example.com/a.mp4");
        // Position 0, length 3, key a.mp4: the three bytes written go to the start of the entry
        // named by the key.
        sink.open(new DataSpec(uri, 0, 3, "a.mp4"));
        sink.write(new byte[]{1, 2, 3}, 0, 3);
        sink.close();
        // Starts after the end of the (empty) entry: the edit is abandoned.
        sink.open(new DataSpec(uri, 10, 3, "b.mp4"));
        sink.write(new byte[]{4, 5, 6}, 0, 3);
        sink.close();
        // Only a.mp4 may be in the folder, so the abandoned edit at position 10 must leave neither
        // b.mp4 nor any other file behind.
        assertArrayEquals(new String[]{"a.mp4"}, cacheFolder.list());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(cacheFolder, "a.mp4").toPath()));
    }

    @Test
    public void playerCacheKeepsSameNamedFilesOfTwoFoldersApart() throws Exception {
        // Both URLs end in clip.mp4, so the cache must key on more than the file name for the
        // third read to return 4, 5, 6.
        File remote = folder.newFolder("remote");
        new File(remote, "low").mkdir();
        new File(remote, "high").mkdir();
        Files.write(new File(remote, "low/clip.mp4").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(remote, "high/clip.mp4").toPath(), new byte[]{4, 5, 6});
        // Serves http://example.com/<path> from the file at <path> under remote.
        DataSource upstream = new DataSource() {
            private final FileDataSource files = new FileDataSource();

            @Override
            public long open(DataSpec spec) throws IOException {
                // Maps the URL's path onto the remote folder and keeps position, length and key,
                // so upstream reads come from the local files.
                return files.open(new DataSpec(Uri.fromFile(new File(remote, spec.uri.getPath())), spec.position, spec.length, spec.key));
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return files.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                files.close();
            }
        };
        CacheDataSource source = new CacheDataSource(upstream, DefaultDiskCache.getInstance(),
                new FileSizeCache(RuntimeEnvironment.getApplication()));
        Uri low = Uri.parse("http://example.com/low/clip.mp4");
        // As the player reads: the whole resource once, then a bounded part, which is cached.
        readAll(source, new DataSpec(low));
        // The bounded read of bytes 0 to 3 must return the low clip's bytes, whether they come
        // from the cache or from upstream.
        assertArrayEquals(new byte[]{1, 2, 3}, readAll(source, new DataSpec(low, 0, 3, null)));

        // This read comes after the low clip is cached, so getting 1, 2, 3 here would mean the two
        // folders' entries were mixed.
        assertArrayEquals(new byte[]{4, 5, 6}, readAll(source, new DataSpec(Uri.parse("http://example.com/high/clip.mp4"))));
    }

    /**
     * Opens the spec, drains the source in 16-byte chunks until read returns -1, then closes it;
     * if a read throws, close is not reached.
     */
    private static byte[] readAll(DataSource source, DataSpec spec) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.open(spec);
        byte[] buffer = new byte[16];
        for (int read; (read = source.read(buffer, 0, buffer.length)) != -1; ) {
            out.write(buffer, 0, read);
        }
        source.close();
        return out.toByteArray();
    }
}
