/*
 * Drives EditVideoActivity under Robolectric on a 5-second 640x360 AVC clip, which the shadow
 * media extractor, player and decoder are taught before each test. All tests but one open the
 * editor through the intent built by ShareIntentRegistry's provider; that one reaches it from the
 * home screen's creation drawer. Another rebuilds the activity as a configuration change does. The
 * tests check the editor's tools, the trim that reaches ProcessingParams, a tap on a sticker by
 * the recycle bin, and the caption dialog. RxJava's IO scheduler is made immediate for each test
 * and the hooks are reset afterwards, so that work runs inside the calls that start it.
 */
package com.zalnomex.creation.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.internal.FacebookInitProvider;
import com.zalnomex.R;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.edit.crop.CropTextureView;
import com.zalnomex.creation.edit.stickers.StickerImageView;
import com.zalnomex.creation.edit.stickers.StickerType;
import com.zalnomex.creation.edit.stickers.StickersViewLayout;
import com.zalnomex.creation.edit.timeline.CutTimeLineSeeker;
import com.zalnomex.creation.edit.utils.ProcessingParamsUtils;
import com.zalnomex.creationhome.CreationDrawerView;
import com.zalnomex.homepager.HomePagerActivity;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.screenrecording.ShareIntentRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The editor on a video the device decodes: it plays it and offers its tools.
 */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri video = Uri.parse("file:///sdcard/clip.mp4");

    /**
     * Registers the clip under both its file URI and its bare path with the extractor and player
     * shadows, and installs an AVC decoder, so the editor can open the clip however it is
     * addressed.
     */
    @Before
    public void aDecodableVideo() {
        // As at the app's start, the manifest's provider initializes Facebook's SDK (sign-in).
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // Work put on the IO scheduler then runs at once on the calling thread; resetHooks undoes
        // this after each test.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // KEY_DURATION is in microseconds: 5,000,000 is the 5000 ms that MediaInfo and the
        // seeker's maximum use.
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        // Also as the camera roll hands it over: a bare path, which the platform reads as a file.
        for (Uri uri : new Uri[]{video, Uri.parse(video.getPath())}) {
            DataSource source = DataSource.toDataSource(context, uri);
            ShadowMediaExtractor.addTrack(source, format, new byte[64]);
            // MediaInfo(5000, 0) gives a 5000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // CodecConfig(64, 64, ...) sets the input and output buffer sizes, and its codec copies
        // each input buffer to its output unchanged.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
    }

    @After
    public void resetHooks() {
        // Clears every RxJavaHooks override, including the computation scheduler one that the
        // drawer test adds.
        RxJavaHooks.reset();
    }

    @Test
    public void opensOnAVideoWithItsToolsEnabled() {
        EditVideoActivity editor = openEditor();

        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_done).getVisibility());
        assertTrue(editor.findViewById(R.id.stickers_layout).isEnabled());
        CutTimeLineSeeker<Integer> seeker = editor.findViewById(R.id.seeker);
        // The seeker's absolute maximum equals the clip's 5000 ms duration, showing that the
        // timeline was built from the decoded video.
        assertEquals(5000, (int) seeker.getAbsoluteMaxValue());
    }

    /** Image buttons show their art; the pop-up add buttons, which are plain views, their background. */
    @Test
    public void eachButtonShowsSomething() {
        EditVideoActivity editor = openEditor();

        for (int id : new int[]{R.id.btn_back, R.id.btn_aspect_ratio, R.id.btn_trimmer, R.id.btn_caption, R.id.btn_sticker, R.id.btn_crop}) {
            // The resource entry name is the assertion message, so a failure names the button that
            // has no art.
            assertNotNull(editor.getResources().getResourceEntryName(id), ((ImageView) editor.findViewById(id)).getDrawable());
        }
        for (int id : new int[]{R.id.add_caption, R.id.add_sticker}) {
            assertNotNull(editor.getResources().getResourceEntryName(id), editor.findViewById(id).getBackground());
        }
    }

    @Test
    public void onlyASelectionThatCutsTheClipTrimsTheCreation() {
        // A separate player is prepared on the same clip, and idling the main looper lets its
        // preparation finish before it feeds the params.
        EditorPlayer player = EditPlayerFactory.get().create(context);
        player.prepare(video);
        shadowOf(Looper.getMainLooper()).idle();
        CropTextureView crop = openEditor().findViewById(R.id.crop_texture_view);

        // A selection from 1000 to 3000 ms inside the clip is kept as the trim bounds.
        ProcessingParams cut = ProcessingParamsUtils.createProcessingParams(player, crop, 1000, 3000, Collections.emptyList());
        assertEquals(1000, cut.startTime);
        assertEquals(3000, cut.endTime);

        // The editor's first selection spans 60 s, past this 5 s clip's end: nothing is cut.
        ProcessingParams whole = ProcessingParamsUtils.createProcessingParams(player, crop, 0, 60000, Collections.emptyList());
        // Both bounds are -1, marking no trim, while videoDuration still reports the clip's 5000
        // ms.
        assertEquals(-1, whole.startTime);
        assertEquals(-1, whole.endTime);
        assertEquals(5000, whole.videoDuration);
    }

    @Test
    public void aCameraRollVideoOfTheCreationDrawerOpensWithItsTimeline() {
        // For this test, work put on the computation scheduler also runs at once on the calling
        // thread.
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.immediate());
        HomePagerActivity home = Robolectric.buildActivity(HomePagerActivity.class).setup().get();
        CreationDrawerView drawer = home.findViewById(R.id.drawer);
        // The camera roll's rows carry MediaStore's DATA column: a bare file path.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA});
        // Row values are id 1, taken at 1000, 5000 ms long, and the bare path that the setup also
        // registered with the shadows.
        videos.addRow(new Object[]{1, 1000, 5000, video.getPath()});
        drawer.setCursor(videos);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView cells = drawer.findViewById(R.id.recycler_view);
        // The last cell is the bottom padding; the video is the one before it.
        cells.findViewHolderForAdapterPosition(cells.getAdapter().getItemCount() - 2).itemView.findViewById(R.id.preview_img).performClick();
        // The click starts the editor from the home activity, and the intent it recorded is
        // replayed to build the editor, so the test checks what the drawer actually sends.
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_done).getVisibility());
        CutTimeLineSeeker<Integer> seeker = editor.findViewById(R.id.seeker);
        assertEquals(5000, (int) seeker.getAbsoluteMaxValue());
    }

    @Test
    public void aTrimSelectionSurvivesARotation() {
        // setup takes the activity to resumed; recreate then tears it down and rebuilds it as a
        // configuration change does, passing state through the saved instance.
        ActivityController<EditVideoActivity> controller = Robolectric.buildActivity(EditVideoActivity.class,
                ShareIntentRegistry.getProvider().createIntent(context, video, new ChannelSource("Screen capture"))).setup();
        CutTimeLineSeeker<Integer> seeker = controller.get().findViewById(R.id.seeker);
        // Min before max, 1000 then 3000 ms, both inside the 5000 ms clip.
        seeker.setMinValue(1000);
        seeker.setMaxValue(3000);

        controller.recreate();
        // Idling runs work posted during the rebuild before the seeker is read again.
        shadowOf(Looper.getMainLooper()).idle();

        // The rebuilt activity has a new view tree, so the seeker must be looked up again.
        seeker = controller.get().findViewById(R.id.seeker);
        assertEquals(1000, (int) seeker.getMinValue());
        assertEquals(3000, (int) seeker.getMaxValue());
    }

    /** A tap on a sticker lying by the recycle bin, with a move within the touch slop, keeps it. */
    @Test
    public void aTapOnAStickerByTheRecycleBinKeepsIt() {
        EditVideoActivity editor = openEditor();
        StickersViewLayout stickers = editor.findViewById(R.id.stickers_layout);
        // A blank 100 by 100 bitmap gives the sticker a size to lay out and touch.
        StickerImageView sticker = new StickerImageView(editor, StickerType.Bitmap);
        sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        stickers.addSticker(sticker);
        // Idling runs the layout that the addition requested, so touch works from the sticker's
        // laid-out size and position.
        shadowOf(Looper.getMainLooper()).idle();
        // A short drag shows the recycle bin in the bottom right corner.
        touch(stickers, sticker, MotionEvent.ACTION_DOWN, 0);
        // Moves of 20 and then 40 px to the right of the down point make a drag, unlike the 1 px
        // move of the tap later.
        touch(stickers, sticker, MotionEvent.ACTION_MOVE, 20);
        touch(stickers, sticker, MotionEvent.ACTION_MOVE, 40);
        shadowOf(Looper.getMainLooper()).idle();
        touch(stickers, sticker, MotionEvent.ACTION_UP, 0);
        // Two seconds of looper time let any delayed work from the drag finish before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Laid by the bin, the sticker is tapped.
        sticker.setX(stickers.getWidth() - sticker.getWidth());
        sticker.setY(stickers.getHeight() - sticker.getHeight());
        touch(stickers, sticker, MotionEvent.ACTION_DOWN, 0);
        // A 1 px move stays inside the touch slop, so the gesture stays a tap.
        touch(stickers, sticker, MotionEvent.ACTION_MOVE, 1);
        touch(stickers, sticker, MotionEvent.ACTION_UP, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // resetGestureTotals lists the stickers on the video, and one entry means the tap left the
        // sticker in place.
        assertEquals(1, stickers.resetGestureTotals().size());
    }

    /** A one-finger event at the sticker's centre, dx to its right. */
    private static void touch(View container, View sticker, int action, float dx) {
        // getX and getY are relative to the sticker's parent, here the container; for a 100 px
        // sticker at x 0 and dx 20, x is 70.
        float x = sticker.getX() + sticker.getWidth() / 2f + dx;
        float y = sticker.getY() + sticker.getHeight() / 2f;
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Pressing back once on the caption dialog puts the caption on the video once. */
    @Test
    public void oneBackPressOnTheCaptionDialogAddsOneCaption() {
        EditVideoActivity editor = openEditor();
        // The caption button picks caption mode, and add_caption then opens the dialog that idling
        // shows.
        editor.findViewById(R.id.btn_caption).performClick();
        editor.findViewById(R.id.add_caption).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("CaptionStickerDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.caption)).setText("hello");
        // Runs any work the text change posted before the back key arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // Both halves of one press are sent, and exactly one caption must result, whichever half
        // the dialog acts on.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        StickersViewLayout stickers = editor.findViewById(R.id.stickers_layout);
        assertEquals(1, stickers.resetGestureTotals().size());
        // The caption's typed text is carried as the sticker's alternative text.
        assertEquals("hello", stickers.resetGestureTotals().get(0).getAlternativeText());
    }

    /** Through the intent the app hands screen recordings' and links' Edit actions. */
    private EditVideoActivity openEditor() {
        // setup runs the activity through create to resume and makes it visible, so its views
        // exist when the test looks them up.
        return Robolectric.buildActivity(EditVideoActivity.class, ShareIntentRegistry.getProvider()
                .createIntent(context, video, new ChannelSource("Screen capture"))).setup().get();
    }
}
