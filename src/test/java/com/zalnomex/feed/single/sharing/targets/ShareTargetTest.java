/*
 * Shares an item through ShareEmailTarget against a local ApiServer and records the callback
 * order, logging onDismiss as progress and onShareSelected as done. The test pumps the main looper
 * until done arrives, then expects progress before done and an email intent carrying the item's
 * title.
 */
package com.zalnomex.feed.single.sharing.targets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.DefaultDiskCache;
import com.zalnomex.feed.single.sharing.ShareCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTargetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theEmailTargetMailsTheItemUnderItsTitleWhileProgressShows() throws Exception {
        server = ApiServer.start(0);
        // Media is cached in a fresh temporary folder for this test.
        DefaultDiskCache.getInstance().setDirectory(folder.newFolder("media"));
        Zalnomex cat = new Zalnomex();
        cat.setGfyId("brightcheerfulcat");
        cat.setTitle("Bright cheerful cat");
        cat.setMp4Url(server.url() + "/media/BrightCheerfulCat.mp4");
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<String> events = new ArrayList<>();

        new ShareEmailTarget(new ShareCallback() {
            @Override
            public void onShareSelected() {
                events.add("done");
            }

            @Override
            public void onDismiss() {
                events.add("progress");
            }
        }).share(activity, cat);
        // Polls up to 10 seconds, idling the main looper every 20 ms, until onShareSelected has
        // been logged.
        for (long end = System.currentTimeMillis() + 10000; !events.contains("done") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Arrays.asList("progress", "done"), events);
        // The started intent must be an ACTION_SEND of type message/rfc822 whose subject is the
        // title set on the item above.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Bright cheerful cat", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
