/*
 * Walks the editor's sticker picker end to end against a local ApiServer: it opens the picker from
 * sticker mode, lists the featured packs, opens a pack, searches by an unknown word and by a
 * sticker name, and places the picked sticker on the video. Results arrive asynchronously, so each
 * step waits through await, which keeps idling the main looper until its condition holds or ten
 * seconds pass. Pack names are gathered by walking the picker's view tree, and sticker counts are
 * read from the grid's adapter.
 */
package com.zalnomex.creation.edit.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.zalnomex.R;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.edit.EditVideoActivity;
import com.zalnomex.screenrecording.ShareIntentRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

/**
 * The editor's sticker picker, through MojilalaClient, against the sticker server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPickerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri video = Uri.parse("file:///sdcard/clip.mp4");
    private ApiServer server;

    @Before
    public void aDecodableVideoAndTheServer() throws Exception {
        // Port 0 picks a free port, and tearDown stops the server after each test.
        server = ApiServer.start(0);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // The clip's file URI is registered with the extractor and player shadows, so the editor
        // can open and play it.
        DataSource source = DataSource.toDataSource(context, video);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(source, format, new byte[64]);
        // The decoder copies each 64-byte input buffer to its output unchanged.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aStickerFoundByNameGoesOnTheVideo() throws Exception {
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, ShareIntentRegistry.getProvider()
                .createIntent(context, video, new ChannelSource("Screen capture"))).setup().visible().get();
        // The first tap on the sticker button picks sticker mode; its add button opens the picker.
        editor.findViewById(R.id.btn_sticker).performClick();
        editor.findViewById(R.id.add_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its fragment tag, and its root view is the search root for every
        // later lookup.
        View picker = editor.getSupportFragmentManager().findFragmentByTag("MojilalaRootFragment").getView();

        // The featured packs, in the catalog's order.
        List<TextView> packs = new ArrayList<>();
        // Three names appearing means the catalog has loaded; packs is refilled on each call, so
        // afterwards it holds the three name views.
        await(() -> packNames(picker, packs).size() == 3);
        assertEquals("[Weather, Shapes, Party]", packNames(picker, packs).toString());

        // A pack lists its stickers.
        ((View) packs.get(0).getParent()).findViewById(R.id.package_iv).performClick();
        // Three stickers in the grid, with the spacer excluded, means the first pack's content has
        // loaded.
        await(() -> stickers(picker) == 3);
        TextView search = picker.findViewById(R.id.mojilala_search_text);
        assertEquals("Weather", search.getText().toString());

        // An unknown word finds nothing.
        search.setText("zebra");
        // The placeholder shows once the zebra search completes, and only then is the grid's count
        // checked to be zero.
        await(() -> picker.findViewById(R.id.no_search_result_placeholder_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, stickers(picker));

        // A name finds its stickers in every pack: the red circle and the sun.
        search.setText("circle");
        // Waiting for exactly two keeps the grid from being read while it still shows the zebra
        // search's empty result.
        await(() -> stickers(picker) == 2);
        ((RecyclerView) picker.findViewById(R.id.recycler_view)).getChildAt(0).performClick();

        // The picker closes and the sticker is on the video, in the list Done hands to the creation.
        StickersViewLayout onVideo = editor.findViewById(R.id.stickers_layout);
        // Both the selected sticker and the picker's removal are awaited, since either may land
        // after the other.
        await(() -> onVideo.getSelectedView() != null
                && editor.getSupportFragmentManager().findFragmentByTag("MojilalaRootFragment") == null);
        List<Sticker> stickers = onVideo.resetGestureTotals();
        assertEquals(1, stickers.size());
        assertEquals(StickerType.Bitmap, stickers.get(0).getStickerType());
        assertEquals("circle", stickers.get(0).getAlternativeText());
    }

    /** The grid's sticker count (it ends with a spacer row), or -1 while it is not shown. */
    private static int stickers(View picker) {
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // A grid holding three stickers reports four items, which gives 3; an empty grid gives 0,
        // which differs from the -1 returned when there is no grid.
        return grid == null ? -1 : grid.getAdapter().getItemCount() - 1;
    }

    /** The pack names shown, their views into views. */
    private static List<String> packNames(View picker, List<TextView> views) {
        // views is cleared first, so it holds only the current name views, which the caller keeps
        // for later clicks.
        views.clear();
        collect(picker, views);
        List<String> names = new ArrayList<>();
        for (TextView view : views) {
            names.add(view.getText().toString());
        }
        return names;
    }

    private static void collect(View view, List<TextView> names) {
        // Depth first: a name view is taken and not searched further, and any other group is
        // searched child by child, so names come out in view-tree order.
        if (view.getId() == R.id.package_name_tv) {
            names.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    private static void await(Func0<Boolean> condition) throws InterruptedException {
        // Loops until the condition holds or 10000 ms pass; each round runs 20 ms of main-looper
        // time and sleeps 20 ms of real time so background work can progress.
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails here.
        assertTrue(condition.call());
    }
}
