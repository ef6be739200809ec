/*
 * Runs a video editor screen for a single video URI taken from the launching intent. Startup first
 * checks the intent, then test-decodes the video on a background thread, and only after that
 * creates the player and the frame preview storage. The texture view's surface separately produces
 * a renderer, and playback begins once the prepared player and the renderer's surface both exist.
 * An EditMode field decides which tool button is checked and which overlays are shown. Done
 * renders a preview and registers the creation off the main thread, then opens a share dialog
 * whose dismissal closes the editor.
 */
package com.zalnomex.creation.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnomex.DiscoveryPreferences;
import com.zalnomex.auth.FacebookDelegateImpl;
import com.zalnomex.auth.TumblrDelegateImpl;
import com.zalnomex.common.SurfaceWrapper;
import com.zalnomex.common.ToggleImageButton;
import com.zalnomex.common.registry.RecordingRegistry;
import com.zalnomex.common.media.VideoDecodeTester;
import com.zalnomex.common.os.PlaybackHandler;
import com.zalnomex.common.lifecycle.ComponentLocator;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.core.bi.analytics.Analytics;
import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.CreationFiles;
import com.zalnomex.creation.CreationListener;
import com.zalnomex.creation.CreationNavigationManager;
import com.zalnomex.creation.CreationUtils;
import com.zalnomex.creation.DefaultCreationManager;
import com.zalnomex.creation.TempFileRegistry;
import com.zalnomex.creation.edit.rendering.VideoTextureRenderer;
import com.zalnomex.creation.edit.utils.PreviewUtils;
import com.zalnomex.creation.edit.utils.ProcessingParamsUtils;
import com.zalnomex.creation.edit.crop.CropTextureView;
import com.zalnomex.creation.edit.stickers.PopupButton;
import com.zalnomex.creation.edit.stickers.Sticker;
import com.zalnomex.creation.edit.stickers.StickerType;
import com.zalnomex.creation.edit.stickers.StickersContainerController;
import com.zalnomex.creation.edit.stickers.StickersViewLayout;
import com.zalnomex.creation.edit.stickers.multitouch.MultitouchContainer;
import com.zalnomex.creation.edit.stickers.multitouch.MultitouchInteractionListener;
import com.zalnomex.creation.edit.stickers.multitouch.MultitouchView;
import com.zalnomex.creation.edit.timeline.CutTimeLineSeeker;
import com.zalnomex.creation.edit.timeline.PreviewExtractor;
import com.zalnomex.creation.edit.timeline.PreviewStorage;
import com.zalnomex.creation.sharing.ShareDialogFragment;
import com.zalnomex.frameextractor.Dimensions;
import com.zalnomex.frameextractor.Frame;
import com.zalnomex.frameextractor.FrameExtractor;
import com.zalnomex.frameextractor.FrameExtractorException;
import com.zalnomex.frameextractor.FrameRequest;
import com.zalnomex.mediaprocessor.MediaEffect;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.Size;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;

import org.apache.commons.io.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditVideoActivity extends LifecycleActivity implements ComponentLocator {

  /**
   * Log tag, also handed to the LoggingComponent registered in the constructor.
   */
  private static final String TAG = "EditVideoActivity";

  /**
   * Intent extra key; when true, onBackClicked deletes the source file and the flag is also passed
   * to registerCreationInDB.
   */
  private static final String IS_DELETE_SOURCE_VIDEO_FILE = "is_delete_source_video_file";

  /**
   * Bundle key for activityState, which carries the seeker state across recreation.
   */
  private static final String ACTIVITY_STATE_KEY = "ACTIVITY_STATE_KEY";

  /**
   * Resolved in ensureInitializedCorrectly from the intent data, with the stream extra as a
   * fallback; onCreate finishes early when it stays null.
   */
  private Uri videoUri;
  private boolean deleteSourceVideoFile;
  /**
   * Count returned by VideoDecodeTester for 3 requested attempts. It stays 0 until the test
   * succeeds, and isDecodeTestPassed treats 3 or more as passed.
   */
  private int decodeTestCount = 0;

  /**
   * Replaced by the saved parcel in onCreate on recreation; the seeker's saved state is read back
   * from it in loadVideoDuration and initSeeker.
   */
  private EditVideoActivityState activityState = new EditVideoActivityState();
  /**
   * Stays UNDEFINED after recreation, because selectModeInitial runs only on a fresh launch.
   */
  private EditMode mode = EditMode.UNDEFINED;

  private EditorPlayer mediaPlayer;
  private CutTimeLineSeeker<Integer> seeker;
  private StickersViewLayout stickersLayout;
  private CropTextureView cropTextureView;

  /**
   * Set only in MediaPlayerListener.onPrepared. Both tryStartPlaying and onDoneClicked require it.
   */
  private boolean mediaPlayerPrepared;
  /**
   * Created once by initPreviewStorage and stays null if reading the video metadata fails.
   */
  private PreviewStorage previewStorage;
  /**
   * Built in onSurfaceTextureAvailable; its surface is the one the player draws into.
   */
  private VideoTextureRenderer videoTextureRenderer;

  private View topBar;
  private View bottomBar;

  private TextView doneButton;
  private TextView applyButton;
  private ImageButton backButton;
  private ImageButton aspectRatioButton;
  private ToggleImageButton trimmerButton;
  private ToggleImageButton captionButton;
  private ToggleImageButton stickerButton;
  private ToggleImageButton cropButton;

  private PopupButton addCaptionButton;
  private PopupButton addStickerButton;

  /**
   * Makes onCreationFinished act at most once, even if the pipeline emits again.
   */
  private boolean creationSaved;

  private StickersContainerController stickersHelper;

  /**
   * Holds the surface wrappers created in tryStartPlaying so onDestroy can close them.
   */
  private List<Closeable> closeables = new LinkedList<>();
  /**
   * Kept so onDestroy can unsubscribe from a creation pipeline that is still running.
   */
  private Subscription creationSubscription;

  private ChannelSource analyticsSource;

  /**
   * Set in onDestroy; the polling loop below checks it and stops re-posting itself.
   */
  private boolean destroyed;

  /**
   * Polling loop started by tryStartPlaying with send(0), then re-posted every 16 ms, roughly once
   * per 60 Hz frame. While the player is playing, the seeker's current marker follows the playback
   * position in milliseconds; while it is paused, the marker rests at the selection's min value.
   */
  private PlaybackHandler playbackHandler = new PlaybackHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (!isFinishing() && !destroyed) {
        try {
          final int currentPositionMs = (int) mediaPlayer.getCurrentPosition();
          final boolean isPlaying = mediaPlayer.isPlaying();
          if (isPlaying) {
            seeker.setSelectedCurValue(currentPositionMs);
          } else {
            seeker.setSelectedCurValue(seeker.getMinValue());
          }
        } catch (IllegalStateException ise) {
          // ignored: player is not in a valid state
        }
        // Re-posts itself even when the player threw IllegalStateException, so a player that is
        // mid-transition does not stop the loop. Only finishing or destroying the activity ends it.
        playbackHandler.sendDelayed(0, 16L);
      }
      return true;
    }
  });

  /**
   * Same as createIntentWithFlag with the delete flag off, so the source file is kept on back.
   */
  public static Intent createIntent(Context context, Uri videoUri, ChannelSource analyticsSource) {
    return createIntentWithFlag(context, videoUri, false, analyticsSource);
  }

  /**
   * analyticsSource must be non-null, because its bundle is written into the extras.
   */
  public static Intent createIntentWithFlag(Context context, Uri videoUri, boolean deleteSourceVideo,
      ChannelSource analyticsSource) {
    return new Intent(context, EditVideoActivity.class)
        .setData(videoUri)
        .putExtra(ChannelSource.EXTRA_CHANNEL_SOURCE, analyticsSource.toBundle())
        .putExtra(IS_DELETE_SOURCE_VIDEO_FILE, deleteSourceVideo);
  }

  public static void startEditor(Context context, Uri uri, ChannelSource channel, boolean animated) {
    Intent intent = EditVideoActivity.createIntent(context, uri, channel);
    // Without animation, FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition.
    if (!animated) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    context.startActivity(intent);
  }

  public EditVideoActivity() {
    addComponents(new FacebookDelegateImpl(this),
        new TumblrDelegateImpl(this));

    addComponent(new LoggingComponent(new StaticContext(this), TAG));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Logger.attach(this);
    super.onCreate(savedInstanceState);
    Logger.debug(TAG, "onCreate() uri = ", getIntent().getData());

    setContentView(AppResources.Layouts.activity_edit_video);

    // Without a resolvable URI nothing else is set up. The failure is reported and the activity
    // finishes before views are wired or the decode test starts.
    boolean ensureInitializedCorrectly = ensureInitializedCorrectly();
    if (!ensureInitializedCorrectly) {
      ErrorReporter.report(new IllegalStateException("ensureInitializedCorrectly() return fail"));
      finish();
      return;
    }

    Logger.debug(TAG, "onCreate() videoUri = ", videoUri);

    // Asynchronous. initViews below runs before the player exists, which is why the controls start
    // disabled.
    testDecodeVideoPossibility();

    // On recreation the saved state replaces the default one before initViews, so the seeker
    // restores its previous selection.
    if (savedInstanceState != null) {
      activityState = savedInstanceState.getParcelable(ACTIVITY_STATE_KEY);
    }

    initViews();

    // The flow-started analytics event and the INITIAL mode happen only on a fresh launch, not
    // after recreation.
    if (savedInstanceState == null) {
      Analytics.get(CreationListener.class).onCreationFlowStarted(analyticsSource);
      selectModeInitial();
    }
  }

  /**
   * Looks for the URI in getIntentUri first, then in the stream extra. The analytics source comes
   * from the extra, or "third-party" when the extra is missing. Returns true only when a URI was
   * found.
   */
  private boolean ensureInitializedCorrectly() {
    boolean initializedCorrectly = false;

    Intent intent = getIntent();
    logIntentExtras(intent);
    if (intent != null) {
      videoUri = AppUtils.getIntentUri(intent);

      if (intent.hasExtra(ChannelSource.EXTRA_CHANNEL_SOURCE)) {
        analyticsSource = new ChannelSource(intent.getBundleExtra(ChannelSource.EXTRA_CHANNEL_SOURCE));
      } else {
        analyticsSource = new ChannelSource("third-party");
      }

      if (videoUri == null) {
        videoUri = AppUtils.getStreamUri(intent);
      }

      deleteSourceVideoFile = intent.getBooleanExtra(IS_DELETE_SOURCE_VIDEO_FILE,
          false);

      // Must run after videoUri is resolved, because getCurrentTempVideoPath derives from it the
      // one registered temp file to keep. With a null URI the path to keep is empty.
      deleteOldTempVideos();

      Logger.info(TAG, "videoUri = ", videoUri);

      initializedCorrectly = videoUri != null;
    }

    return initializedCorrectly;
  }

  /**
   * Asks VideoDecodeTester for 3 attempts on the io scheduler and handles the result on the main
   * thread. A DecodeException, or a count below 1, reports the error and exits. Any other count is
   * stored, and the player and previews are created.
   */
  private void testDecodeVideoPossibility() {
    Observable.create((Emitter<Integer> emitter) -> {
      try {
        final int testCount = VideoDecodeTester.testDecode(EditVideoActivity.this, videoUri, 3);
        emitter.onNext(testCount);
        emitter.onCompleted();
      } catch (VideoDecodeTester.DecodeException e) {
        emitter.onError(e);
      }
    }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(testCount -> {
          // For example, a count of 0 exits. A count of 2 continues playback, but
          // isDecodeTestPassed stays false for frame extraction.
          if (testCount < 1) {
            String info = "videoUri(testCount < 1) = " + videoUri + " mediaCodecHint = " +
                RecordingRegistry.getMediaCodecHint();
            showErrorAndExit(new IllegalStateException("Not able to play video " + info));
          } else {
            Logger.debug(TAG, "testDecodeVideoPossibilityAsync() count = ", testCount);
            decodeTestCount = testCount;
            continueMediaInitialization();
          }
        }, throwable -> {
          showErrorAndExit(new IllegalStateException("Not able to play video " + "videoUri = " +
              videoUri + " mediaCodecHint = " + RecordingRegistry.getMediaCodecHint(), throwable));
        });
  }

  private void continueMediaInitialization() {
    Logger.debug(TAG, "continueMediaInitialization()");
    // The activity may have finished while the test was running, for example after back was
    // pressed; in that case no player is created.
    if (isFinishing()) {
      return;
    }

    initMediaPlayer();
    initPreviewStorage();
  }

  /**
   * Binds views and wires their listeners, sets the discovery badges, and starts loading the
   * duration. It then disables every control except back; onMediaPlayerPrepared turns them back
   * on.
   */
  private void initViews() {
    topBar = findViewById(AppResources.Ids.top_bar);
    bottomBar = findViewById(AppResources.Ids.bottom_bar);

    backButton = (ImageButton) findViewById(AppResources.Ids.btn_back);
    aspectRatioButton = (ImageButton) findViewById(AppResources.Ids.btn_aspect_ratio);
    doneButton = (TextView) findViewById(AppResources.Ids.btn_done);
    applyButton = (TextView) findViewById(AppResources.Ids.btn_apply);

    trimmerButton = (ToggleImageButton) findViewById(AppResources.Ids.btn_trimmer);
    captionButton = (ToggleImageButton) findViewById(AppResources.Ids.btn_caption);
    stickerButton = (ToggleImageButton) findViewById(AppResources.Ids.btn_sticker);
    cropButton = (ToggleImageButton) findViewById(AppResources.Ids.btn_crop);

    seeker = (CutTimeLineSeeker<Integer>) findViewById(AppResources.Ids.seeker);
    stickersLayout = (StickersViewLayout) findViewById(AppResources.Ids.stickers_layout);
    cropTextureView = (CropTextureView) findViewById(AppResources.Ids.crop_texture_view);

    addCaptionButton = (PopupButton) findViewById(AppResources.Ids.add_caption);
    addStickerButton = (PopupButton) findViewById(AppResources.Ids.add_sticker);

    stickersHelper = new StickersContainerController(this,
        stickersLayout);
    // Used only for analytics. A view that is not a Sticker is reported and ignored. Caption and
    // bitmap stickers each send their own event, and other types send nothing.
    stickersLayout.setMultitouchContainerAddRemoveListener(new MultitouchContainer
        .AddRemoveListener() {
        @Override
        public void onViewAdded(MultitouchView multitouchView) {
          if (!(multitouchView instanceof Sticker)) {
            ErrorReporter.report(new IllegalStateException("MultitouchView is not an instance of StickerView"));
            return;
          }
          Sticker sticker = (Sticker) multitouchView;
          if (sticker.getStickerType() == StickerType.Caption) {
            Analytics.get(CreationListener.class).onCaptionStickerAdded(analyticsSource, sticker.getAlternativeText());
          } else if (sticker.getStickerType() == StickerType.Bitmap) {
            Analytics.get(CreationListener.class).onBitmapStickerAdded(analyticsSource, sticker.getAlternativeText());
          }
        }

        @Override
        public void onViewRemoved(MultitouchView multitouchView) {
          if (!(multitouchView instanceof Sticker)) {
            ErrorReporter.report(new IllegalStateException("MultitouchView is not an instance of StickerView"));
            return;
          }
          Sticker sticker = (Sticker) multitouchView;
          if (sticker.getStickerType() == StickerType.Caption) {
            Analytics.get(CreationListener.class).onCaptionStickerRemoved(analyticsSource, sticker.getAlternativeText());
          } else if (sticker.getStickerType() == StickerType.Bitmap) {
            Analytics.get(CreationListener.class).onBitmapStickerRemoved(analyticsSource, sticker.getAlternativeText());
          }
        }
      }
    );

    // Starting a new sticker hides the bars. Adding, updating or removing one shows them again and
    // clears that type's discovery badge.
    stickersHelper.setListener(new StickersContainerController.Listener() {

      @Override
      public void onStickerCreationStarted() {
        onStickerDeselected();
      }

      @Override
      public void onStickerUpdated(Sticker sticker) {
        handleStickerChange(sticker);
      }

      @Override
      public void onStickerAdded(Sticker sticker) {
        handleStickerChange(sticker);
      }

      @Override
      public void onStickerRemoved(Sticker sticker) {
        handleStickerChange(sticker);
      }
    });

    // A drag or tap on a sticker switches to the mode matching its type; the bars stay hidden for
    // the length of the drag.
    stickersLayout.setOnMultitouchInteractionListener(new MultitouchInteractionListener() {
      @Override
      public void onDragStarted() {
        syncModeWithSelectedSticker();
        hideControls(true);
      }

      @Override
      public void onDragEnded() {
        showControls(true);
      }

      @Override
      public void onTap() {
        syncModeWithSelectedSticker();
      }
    });

    stickersLayout.scaleActive(ViewUtils.getNavigationBarHeightIfPresent(this));
    // Pushes the bottom bar up by the navigation bar height so it isn't drawn under that bar.
    ViewUtils.addBottomMargin(bottomBar, ViewUtils.getNavigationBarHeightIfPresent(this));

    addCaptionButton.setOnClickListener(v -> {
      stickersHelper.createCaptionSticker();
    });
    addStickerButton.setOnClickListener(v -> {
      stickersHelper.createBitmapSticker();
    });

    trimmerButton.setOnClickListener(v -> {
      selectModeTrimmer();
    });
    // The first tap enters CAPTION mode. A tap while already in CAPTION makes selectModeCaption
    // return false, and that creates a new caption sticker.
    captionButton.setOnClickListener(v -> {
      if (!selectModeCaption()) {
        stickersHelper.createCaptionSticker();
      }
    });
    // Same pattern as captions: the first tap switches mode, and a repeat tap adds a bitmap
    // sticker.
    stickerButton.setOnClickListener(v -> {
      if (!selectModeSticker()) {
        stickersHelper.createBitmapSticker();
      }
    });
    cropButton.setOnClickListener(v -> {
      selectModeCrop();
    });


    aspectRatioButton.setOnClickListener(v -> {
      showAspectRatioMenu();
    });

    // Tapping the video area outside a sticker toggles the bars and their enabled state.
    stickersLayout.setOnClickListener(v -> {
      toggleControls();
    });
    cropTextureView.setOnClickListener(v -> {
      toggleControls();
    });

    doneButton.setOnClickListener(v -> {
      onDoneClicked();
    });
    applyButton.setOnClickListener(v -> {
      onApplyClicked(v);
    });
    backButton.setOnClickListener(v -> {
      onBackClicked(v);
    });

    // The renderer is created only when this view's surface becomes available.
    cropTextureView.setSurfaceTextureListener(new SurfaceListener());

    // Each tool shows its "new" badge until its feature has been marked discovered.
    captionButton.setNewState(!DiscoveryPreferences.getInstance(this).isCaptionDiscovered());
    stickerButton.setNewState(!DiscoveryPreferences.getInstance(this).isStickerDiscovered());
    cropButton.setNewState(!DiscoveryPreferences.getInstance(this).isCropDiscovered());


    // The first crop rectangle change marks crop as discovered and clears its badge; every change
    // sends the rectangle to analytics.
    cropTextureView.setCropRectChangeListener(rect -> {
      if (!DiscoveryPreferences.getInstance(this).isCropDiscovered()) {
        DiscoveryPreferences.getInstance(this).markCropDiscovered();
        cropButton.setNewState(false);
      }
      Analytics.get(CreationListener.class).onCropRectChanged(analyticsSource, rect.toString());
    });

    // Reads the duration from metadata, independently of the player, so the seeker gets a range
    // early; initSeeker later resets that range from the player's duration.
    loadVideoDuration();
    updateModeButtons();
    // Leaves only the back button enabled until the player is prepared.
    resetControls();
  }

  private class SurfaceListener implements TextureView.SurfaceTextureListener {
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
      initVideoRenderer(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
      // Relies on onSurfaceTextureAvailable having already created the renderer.
      videoTextureRenderer.setSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
      // Returning false means TextureView does not release the SurfaceTexture on its own.
      return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
  }

  private void loadVideoDuration() {
    // Converts microseconds to milliseconds with truncation: 12,345,678 µs becomes 12,345 ms.
    Single.fromCallable(() -> {
      final long durationUs = FrameExtractor.readMetadata(getApplicationContext(), videoUri).durationUs;
      return TimeUnit.MILLISECONDS.convert(durationUs, TimeUnit.MICROSECONDS);
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(duration -> {
          // Results that arrive after the activity has begun finishing are dropped.
          if (!isFinishing()) {
            initSeekerDuration(duration.intValue());
            seeker.restoreState(activityState.getSeekerState());
          }
        }, throwable -> {
          // On a metadata failure the error is reported, and the seeker still restores its saved
          // state with whatever range it already has.
          if (!isFinishing()) {
            ErrorReporter.report(throwable);
            seeker.restoreState(activityState.getSeekerState());
          }
        });
  }

  /**
   * Runs after the player is prepared. The player's duration overrides the one from metadata. The
   * preview storage passed in may be null if initPreviewStorage failed.
   */
  private void initSeeker() {
    int duration = (int) mediaPlayer.getDuration();

    initSeekerDuration(duration);
    seeker.restoreState(activityState.getSeekerState());
    seeker.setOnRangeSeekBarChangeListener(new SeekerListener());

    seeker.setPreviewStorage(previewStorage);
  }

  /**
   * Sets the full range to 0..duration and caps the selection at 60,000 ms starting from 0. For a
   * 90,000 ms video, the range is 0..90000 and the selection is 0..60000.
   */
  private void initSeekerDuration(int duration) {
    Logger.error(TAG, "initSeekerDuration: " + duration);

    seeker.setRangeValues(0, duration);
    seeker.setSelectedMaxRange(60000);
    seeker.setMinValue(0);
    seeker.setMaxValue(seeker.getMinValue() + seeker.getSelectedMaxRange());
  }

  /**
   * Created at most once; later calls reuse the existing instance. A metadata failure is reported
   * and leaves the field null.
   */
  private void initPreviewStorage() {
    Logger.debug(TAG, "initSingleInstanceOfPreviewStorage");

    if (previewStorage == null) {
      try {
        previewStorage = new PreviewStorage(FrameExtractor.readMetadata(this, videoUri),
            new TimelineFrameProvider());
      } catch (IOException | FrameExtractorException e) {
        ErrorReporter.report(e);
      }
    }
  }

  /**
   * prepare is followed by MediaPlayerListener callbacks: onPrepared continues setup, and onError
   * exits the editor.
   */
  private void initMediaPlayer() {
    mediaPlayer = EditPlayerFactory.get().create(this);
    mediaPlayer.setListener(new MediaPlayerListener());
    mediaPlayer.prepare(videoUri);
  }

  /**
   * Returns false with no side effects when the mode is unchanged. The selectMode methods use this
   * to skip repeated transitions, and the caption and sticker buttons treat false as "create a
   * sticker".
   */
  private boolean setMode(EditMode newMode) {
    if (mode == newMode) {
      return false;
    }
    mode = newMode;
    updateModeButtons();

    return true;
  }

  /**
   * Each tool mode checks exactly its own button. Any other mode, such as INITIAL, NONE or FINAL,
   * falls to the default branch and leaves all four unchecked.
   */
  private void updateModeButtons() {
    switch (mode) {
      case CAPTION:
        trimmerButton.setChecked(false);
        captionButton.setChecked(true);
        stickerButton.setChecked(false);
        cropButton.setChecked(false);
        break;
      case STICKER:
        trimmerButton.setChecked(false);
        captionButton.setChecked(false);
        stickerButton.setChecked(true);
        cropButton.setChecked(false);
        break;
      case TRIMMER:
        trimmerButton.setChecked(true);
        captionButton.setChecked(false);
        stickerButton.setChecked(false);
        cropButton.setChecked(false);
        break;
      case CROP:
        trimmerButton.setChecked(false);
        captionButton.setChecked(false);
        stickerButton.setChecked(false);
        cropButton.setChecked(true);
        break;
      default:
        trimmerButton.setChecked(false);
        captionButton.setChecked(false);
        stickerButton.setChecked(false);
        cropButton.setChecked(false);
    }
  }

  private void exitEditor() {
    CreationNavigationManager.getNavigation().close(EditVideoActivity.this);
    finish();
  }

  /**
   * Also fires for a share dialog that the fragment manager restores after recreation, so
   * dismissing it always closes the editor through exitEditor.
   */
  @Override
  public void onAttachFragment(Fragment fragment) {
    if (fragment instanceof ShareDialogFragment) {
      ShareDialogFragment shareDialogFragment = (ShareDialogFragment) fragment;
      shareDialogFragment.setDismissCallback(() -> {
        exitEditor();
      });
    }
  }

  @Override
  protected void onResume() {
    Logger.debug(TAG, "onResume()");
    super.onResume();
  }

  @Override
  protected void onPause() {
    Logger.debug(TAG, "onPause()");
    super.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Logger.debug(TAG, "onSaveInstanceState()");
    super.onSaveInstanceState(outState);

    // Copies the seeker's state into activityState right before the state is parcelled.
    activityState.setSeekerState(seeker.saveState());
    outState.putParcelable(ACTIVITY_STATE_KEY, activityState);
  }

  /**
   * Supplies timeline thumbnails and returns an empty stream while the activity is not resumed or
   * has no URI.
   */
  private class TimelineFrameProvider implements PreviewExtractor {

    @Override
    public Observable<Frame> extractPreviews(List<Long> requiredPositions, int width, int height) {
      if (!isActivityResumed() || videoUri == null) {
        return Observable.empty();
      }
      FrameRequest frameRequest = new FrameRequest(EditVideoActivity.this,
          videoUri, new Dimensions(width, height),
          requiredPositions);
      // The second argument tells the extractor whether the 3-attempt decode test passed.
      return FrameExtractor.observeFrames(frameRequest, isDecodeTestPassed());
    }
  }

  /**
   * The renderer starts with no effect. Its callback, once the renderer's input surface exists,
   * retries playback.
   */
  private void initVideoRenderer(SurfaceTexture texture, int width, int height) {
    videoTextureRenderer = new VideoTextureRenderer(this, texture, width, height,
        renderedTexture -> {
          tryStartPlaying();
        });
    videoTextureRenderer.setEffect(MediaEffect.NONE);
    videoTextureRenderer.start();
  }

  /**
   * Shared exit path for decode-test failures and player errors: it reports the error, shows a
   * short toast and finishes.
   */
  private void showErrorAndExit(Exception exception) {
    ErrorReporter.report(exception);

    Toast.makeText(this, AppResources.Strings.uploading_error_file_not_supported,
        Toast.LENGTH_SHORT).show();
    finish();
  }

  private void onMediaPlayerPrepared() {
    Logger.debug(TAG, "onMediaPlayerPrepared()");

    // Order matters here. The seeker gets the player's range, looping is turned on, and playback
    // is tried before the controls become usable.
    initSeeker();
    mediaPlayer.setLooping(true);
    tryStartPlaying();
    enableControls();
  }

  /**
   * Two preconditions can arrive in either order: the prepared player and the renderer's surface.
   * Both onMediaPlayerPrepared and the renderer callback call this method, so whichever comes
   * second starts playback. Each call that passes the check wraps the surface and tracks the
   * wrapper, so onDestroy can close it.
   */
  private void tryStartPlaying() {
    Logger.debug(TAG, "tryStartPlaying() getMediaPlayerFragment().isPrepared() ",
        mediaPlayerPrepared,
        " videoTextureRenderer ", (videoTextureRenderer != null));
    if (mediaPlayerPrepared && videoTextureRenderer != null && videoTextureRenderer.getSurface() != null) {
      ErrorReporter.requireNonNull(videoTextureRenderer.getSurface(),
          () -> new NullPointerException("Video texture can't be null"));
      mediaPlayer.setSurface(trackCloseable(
          new SurfaceWrapper(videoTextureRenderer.getSurface())).getSurface());

      mediaPlayer.start();
      // Starts the 16 ms polling loop that keeps the seeker marker in step with playback.
      playbackHandler.send(0);
      // Only a positive size is pushed here; otherwise onVideoSizeChanged supplies it later
      // through updateTextureSize.
      if (mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
        cropTextureView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
      }
      // Fades the video in from transparent over 750 ms.
      cropTextureView.setAlpha(0f);
      cropTextureView.animate().alpha(1f).setDuration(750).start();
    }
  }

  private void logIntentExtras(Intent intent) {
    // Dumps every intent extra, but only when logging is enabled.
    if (Logger.enabled) {
      Logger.debug(TAG, "intent = ", intent);
      if (intent == null || intent.getExtras() == null) {
        return;
      }
      Bundle bundle = intent.getExtras();
      Set<String> keys = bundle.keySet();
      for (String key : keys) {
        Logger.debug("intent.getExtras().get(", key,
            ") = \"" + bundle.get(key) + "\"");
      }
    }
  }

  /**
   * Ignores the tap when already finalizing, or before the player is prepared and ready.
   * setMode(FINAL) is evaluated last, so the mode changes only when every other check has passed.
   */
  private void onDoneClicked() {
    if (mode == EditMode.FINAL || mediaPlayer == null || !mediaPlayerPrepared || !mediaPlayer.isReady() ||
        !setMode(EditMode.FINAL)) {
      return;
    }

    // The same sticker list feeds both the processing params and the analytics counts below.
    List<Sticker> stickers = stickersLayout.resetGestureTotals();
    disableControls();

    // The trim range is passed in milliseconds, straight from the seeker's selection.
    ProcessingParams processingParam = ProcessingParamsUtils.createProcessingParams(mediaPlayer,
        cropTextureView,
        seeker.getMinValue(),
        seeker.getMaxValue(),
        stickers);

    startCreation(processingParam);
    // Only caption and bitmap stickers are counted; other types don't appear in the analytics
    // event.
    int captionCount = 0;
    int bitmapCount = 0;
    for (Sticker s : stickers) {
      if (s.getStickerType() == StickerType.Caption) {
        captionCount++;
      } else if (s.getStickerType() == StickerType.Bitmap) {
        bitmapCount++;
      }
    }
    Analytics.get(CreationListener.class).onCreationFlowProceed(analyticsSource, bitmapCount, captionCount);
  }

  /**
   * The preview is built from previewStorage, starting at the trim start. On the computation
   * scheduler, the current temp video is then dropped from the registry and the creation is
   * registered in the database. The result reaches onCreationFinished on the main thread, and any
   * error is reported and finishes the activity.
   */
  private void startCreation(ProcessingParams param) {
    // milliseconds to microseconds
    final long start = seeker.getMinValue() * 1000L;
    // The output dimensions equal the crop rectangle, so a 720x720 crop produces 720x720 output.
    Size outputSize = new Size(param.cropRect.width(), param.cropRect.height());
    creationSubscription = PreviewUtils.createPreview(this, previewStorage, start, param,
        stickersLayout.resetGestureTotals(), cropTextureView.getVideoOnScreenRect())
        .observeOn(Schedulers.computation())
        .map(pair -> {
          // Once it is off the registry, a later deleteOldTempVideos no longer finds this file and
          // so does not delete it.
          TempFileRegistry.removeTempFile(this, getCurrentTempVideoPath());
          // Produces a pair of the preview's first element and the creation id returned by the
          // database registration.
          return Pair.create(pair.first, DefaultCreationManager.get(this).registerCreationInDB(videoUri,
              deleteSourceVideoFile, param,
              outputSize, pair.first, pair.second, analyticsSource));
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(pair -> {
          onCreationFinished(pair);
        }, error -> {
          ErrorReporter.report(error);
          finish();
        });
  }

  private void onCreationFinished(Pair<String, Long> pair) {
    // Must run on the main thread, because it touches views and shows a fragment.
    ErrorReporter.assertMainThread(IllegalAccessException::new);

    if (!creationSaved) {
      creationSaved = true;
      hideControls(true);
      disableControls();

      CreationUtils.startLocalCreation(this, pair.second);
      // The dialog is shown only while the activity is resumed; otherwise the local creation is
      // still started and the editor simply finishes.
      if (isActivityResumed()) {
        ShareDialogFragment.newInstance(pair.second, analyticsSource)
            .show(getSupportFragmentManager());
      } else {
        finish();
      }
    }
  }

  private void updateTextureSize() {
    cropTextureView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
  }

  /**
   * Every resource is null-checked because setup can stop early, either after a failed intent
   * check or a failed decode test.
   */
  @Override
  protected void onDestroy() {
    Logger.debug(TAG, "onDestroy() previewStorage = ", previewStorage);
    super.onDestroy();
    destroyed = true;

    if (mediaPlayer != null) {
      mediaPlayer.release();
    }

    if (videoTextureRenderer != null) {
      videoTextureRenderer.release();
    }

    // closeQuietly swallows IOExceptions, so one failing wrapper doesn't keep the others open.
    for (Closeable closeable : closeables) {
      IOUtils.closeQuietly(closeable);
    }

    if (previewStorage != null) {
      previewStorage.recycle();
    }

    if (creationSubscription != null) {
      creationSubscription.unsubscribe();
    }

    if (stickersHelper != null) {
      stickersHelper.cancelPendingDialog();
    }
  }

  /**
   * Hardware back takes the same path as the toolbar back button: the cancel event, the optional
   * source deletion, then finish.
   */
  @Override
  public void onBackPressed() {
    onBackClicked(null);
  }

  /**
   * The threshold 3 matches the number of attempts requested from VideoDecodeTester.
   */
  private boolean isDecodeTestPassed() {
    return decodeTestCount >= 3;
  }

  private class MediaPlayerListener implements EditorPlayer.VideoPlayerListener {
    @Override
    public void onVideoSizeChanged(int width, int height) {
      Logger.debug(TAG, "MediaPlayerListener.onVideoSizeChanged(", width, ", ",
          height, ")");
      updateTextureSize();
    }

    @Override
    public void onPrepared() {
      Logger.debug(TAG, "MediaPlayerListener.onPrepared()");
      // Must be set before onMediaPlayerPrepared, because tryStartPlaying checks this flag.
      mediaPlayerPrepared = true;
      onMediaPlayerPrepared();
    }

    @Override
    public void onError(Exception exception) {
      Logger.debug(TAG, "MediaPlayerListener.onError()", exception);
      showErrorAndExit(new IllegalStateException(TAG +
          "mediaPlayer::" +
          "onError(" + exception + ")", exception));
    }
  }

  /**
   * Returns its argument so the tracked object can be used inline.
   */
  private <T extends Closeable> T trackCloseable(T closeable) {
    closeables.add(closeable);
    return closeable;
  }

  /**
   * Uses the bottom bar's visibility as the current state. Hiding the bars also disables them, and
   * showing them enables them.
   */
  private void toggleControls() {
    if (bottomBar.getVisibility() == View.VISIBLE) {
      hideControls(true);
      disableControls();
    } else {
      showControls(true);
      enableControls();
    }
  }

  /**
   * The seeker fades only in TRIMMER mode, because every other mode keeps it hidden.
   */
  private void showControls(boolean animated) {
    ViewUtils.showWithFade(topBar, animated);
    ViewUtils.showWithFade(bottomBar, animated);
    if (mode == EditMode.TRIMMER) {
      ViewUtils.showWithFade(seeker, animated);
    }
  }

  private void hideControls(boolean animated) {
    ViewUtils.hideWithFade(topBar, animated);
    ViewUtils.hideWithFade(bottomBar, animated);
    if (mode == EditMode.TRIMMER) {
      ViewUtils.hideWithFade(seeker, animated);
    }
  }

  private void enableControls() {
    setControlsEnabled(true);
  }

  private void disableControls() {
    setControlsEnabled(false);
    // Disabling also resets the stickers layout's last position.
    stickersLayout.resetLastPosition();
  }

  private void resetControls() {
    disableControls();
    backButton.setEnabled(true);
  }

  private void setControlsEnabled(boolean enabled) {
    stickersLayout.setEnabled(enabled);
    topBar.setEnabled(enabled);
    bottomBar.setEnabled(enabled);
  }

  /**
   * Moving a thumb seeks the player to that millisecond value. A thumb pauses playback while
   * pressed and resumes it when released. When the current position leaves the selection, the
   * player jumps back to the selection start.
   */
  private class SeekerListener implements CutTimeLineSeeker.RangeSeekBarListener {

    @Override
    public void onMinValueChanged(Object minValue) {
      seekToMin((Integer) minValue);
    }

    @Override
    public void onRangeChanged(Object minValue, Object maxValue) {
      onRangeSet((Integer) minValue, (Integer) maxValue);
    }

    @Override
    public void onMaxValueChanged(Object maxValue) {
      seekToMax((Integer) maxValue);
    }

    @Override
    public void onCurrentValueChanged(Object curValue) {
      onMinValueSet((Integer) curValue);
    }

    public void onMinValueSet(Integer minValue) {
    }

    public void onRangeSet(Integer minValue, Integer maxValue) {
    }

    @Override
    public void onMaxThumbPressed() {
      mediaPlayer.pause();
    }

    public void seekToMax(Integer maxValue) {
      mediaPlayer.seekTo(maxValue);
    }

    @Override
    public void onMaxThumbReleased() {
      mediaPlayer.start();
    }

    @Override
    public void onMinThumbPressed() {
      mediaPlayer.pause();
    }

    public void seekToMin(Integer minValue) {
      mediaPlayer.seekTo(minValue);
    }

    @Override
    public void onMinThumbReleased() {
      mediaPlayer.start();
    }

    @Override
    public void onCurrentOutOfRange() {
      mediaPlayer.seekTo(seeker.getMinValue());
    }
  }

  /**
   * Deletes every registered temp file except the current source. Each one comes off the registry
   * whether or not the file deletion succeeds, and only successful deletions are logged.
   */
  private void deleteOldTempVideos() {
    String currMainTempFilePath = getCurrentTempVideoPath();
    for (String tempVideo : TempFileRegistry.getTempFiles(this)) {
      if (!tempVideo.equals(currMainTempFilePath)) {
        TempFileRegistry.removeTempFile(this, tempVideo);
        File tempFile = new File(tempVideo);
        if (tempFile.delete()) {
          Logger.debug(TAG, "deleteOldTempVideoFiles - deleted file: " +
              tempVideo);
        }
      }
    }
  }

  /**
   * Returns an empty string when there is no URI; onBackClicked checks for emptiness before
   * deleting anything.
   */
  private String getCurrentTempVideoPath() {
    String currMainTempFilePath = "";
    if (videoUri != null) {
      currMainTempFilePath = CreationFiles.getFileFromUriPath(videoUri).getAbsolutePath();
    }
    return currMainTempFilePath;
  }

  /**
   * Keeps Done and Apply mutually exclusive, with Apply shown only in CROP. Whether Done is GONE
   * serves as the current state. Going from TRIMMER to CROP hides Done and shows Apply, and
   * leaving CROP reverses that.
   */
  private void updateDoneApplyButtons() {
    if (doneButton.getVisibility() == View.GONE) {
      if (mode != EditMode.CROP) {
        ViewUtils.showWithFade(doneButton, true);
        ViewUtils.hideWithFade(applyButton, true);
      }
    } else {
      if (mode == EditMode.CROP) {
        ViewUtils.hideWithFade(doneButton, true);
        ViewUtils.showWithFade(applyButton, true);
      }
    }
  }

  /**
   * Switches to the caption or sticker mode that matches the currently selected sticker.
   */
  private void syncModeWithSelectedSticker() {
    // The cast relies on the stickers layout holding only Sticker views, the same rule its
    // add/remove listener checks.
    MultitouchView view = stickersLayout.getSelectedView();
    if (view != null) {
      StickerType type = ((Sticker) view).getStickerType();
      if (type == StickerType.Caption) {
        if (mode != EditMode.CAPTION) {
          selectModeCaption();
        }
      } else if (type == StickerType.Bitmap) {
        if (mode != EditMode.STICKER) {
          selectModeSticker();
        }
      }
    }
  }

  /**
   * Not animated because this is the first screen state. The seeker is made invisible directly
   * rather than faded.
   */
  private void selectModeInitial() {
    Logger.debug(TAG, "selectModeInitial()");
    if (setMode(EditMode.INITIAL)) {
      ViewUtils.hideWithFade(aspectRatioButton, false);
      cropTextureView.setEnabled(true);

      ViewUtils.showWithFade(stickersLayout, false);
      stickersLayout.setEnabled(true);
      stickersLayout.resetLastPosition();

      ViewUtils.hideWithFade(addCaptionButton, false);
      ViewUtils.hideWithFade(addStickerButton, false);

      seeker.setVisibility(View.INVISIBLE);

      updateDoneApplyButtons();
    }
  }

  /**
   * Reached from Apply in crop mode; it leaves crop mode and hides the seeker.
   */
  private void selectModeNone() {
    Logger.debug(TAG, "selectModeNone()");
    if (setMode(EditMode.NONE)) {
      ViewUtils.hideWithFade(aspectRatioButton, true);
      cropTextureView.setEnabled(true);

      ViewUtils.showWithFade(stickersLayout, true);
      stickersLayout.setEnabled(true);
      stickersLayout.resetLastPosition();

      ViewUtils.hideWithFade(addCaptionButton, true);
      ViewUtils.hideWithFade(addStickerButton, true);

      cropTextureView.exitCropMode();
      ViewUtils.hideWithFade(seeker, true);

      updateDoneApplyButtons();
    }
  }

  private void selectModeTrimmer() {
    Logger.debug(TAG, "selectModeTrimmer()");
    if (setMode(EditMode.TRIMMER)) {
      ViewUtils.hideWithFade(aspectRatioButton, true);
      cropTextureView.setEnabled(true);

      ViewUtils.showWithFade(stickersLayout, true);
      stickersLayout.setEnabled(true);
      stickersLayout.resetLastPosition();

      ViewUtils.hideWithFade(addCaptionButton, true);
      ViewUtils.hideWithFade(addStickerButton, true);

      cropTextureView.exitCropMode();
      ViewUtils.showWithFade(seeker, true);

      updateDoneApplyButtons();
    }
  }

  /**
   * While cropping, the stickers are hidden and disabled. The crop view itself is disabled, so its
   * tap-to-toggle listener doesn't fire.
   */
  private void selectModeCrop() {
    Logger.debug(TAG, "selectModeCrop()");
    if (setMode(EditMode.CROP)) {
      ViewUtils.showWithFade(aspectRatioButton, true);
      cropTextureView.setEnabled(false);

      ViewUtils.hideWithFade(stickersLayout, true);
      stickersLayout.setEnabled(false);

      ViewUtils.hideWithFade(addCaptionButton, true);
      ViewUtils.hideWithFade(addStickerButton, true);

      cropTextureView.enterCropMode();
      ViewUtils.hideWithFade(seeker, true);

      updateDoneApplyButtons();
    }
  }

  /**
   * Returns true only when the mode actually changed. It selects the top sticker view, closes the
   * sticker popup and pops the caption one.
   */
  private boolean selectModeCaption() {
    Logger.debug(TAG, "selectModeCaption()");
    if (setMode(EditMode.CAPTION)) {
      ViewUtils.hideWithFade(aspectRatioButton, true);
      cropTextureView.setEnabled(true);

      ViewUtils.showWithFade(stickersLayout, true);
      stickersLayout.setEnabled(true);
      stickersLayout.selectTopView();

      addStickerButton.completePopUp();
      ViewUtils.hideWithFade(addStickerButton, true);
      addCaptionButton.popUp();

      cropTextureView.exitCropMode();
      ViewUtils.hideWithFade(seeker, true);

      updateDoneApplyButtons();
      return true;
    }
    return false;
  }

  /**
   * Mirror of selectModeCaption with the two popup buttons swapped.
   */
  private boolean selectModeSticker() {
    Logger.debug(TAG, "selectModeSticker()");
    if (setMode(EditMode.STICKER)) {
      ViewUtils.hideWithFade(aspectRatioButton, true);
      cropTextureView.setEnabled(true);

      ViewUtils.showWithFade(stickersLayout, true);
      stickersLayout.setEnabled(true);
      stickersLayout.selectTopView();

      addCaptionButton.completePopUp();
      ViewUtils.hideWithFade(addCaptionButton, true);
      addStickerButton.popUp();

      cropTextureView.exitCropMode();
      ViewUtils.hideWithFade(seeker, true);

      updateDoneApplyButtons();
      return true;
    }
    return false;
  }

  private void onStickerDeselected() {
    hideControls(true);
  }

  /**
   * Shows the bars again and, on the first change of a given type, marks that feature discovered
   * and clears its button badge.
   */
  private void handleStickerChange(Sticker stickerView) {
    showControls(true);

    if (stickerView != null) {
      DiscoveryPreferences discoveryPreferences = DiscoveryPreferences.getInstance(stickerView.getView().getContext());
      if (stickerView.getStickerType() == StickerType.Bitmap) {
        if (stickerButton.isNewState()) {
          discoveryPreferences.markStickerDiscovered();
          stickerButton.setNewState(false);
        }
      } else if (stickerView.getStickerType() == StickerType.Caption) {
        if (captionButton.isNewState()) {
          discoveryPreferences.markCaptionDiscovered();
          captionButton.setNewState(false);
        }
      }
    }
  }

  /**
   * Offers one bottom-sheet item per AspectRatio. CUSTOM frees the ratio and resets the crop; any
   * other choice fixes the crop to that ratio and marks crop as discovered.
   */
  private void showAspectRatioMenu() {
    BottomSheet.Builder builder = new BottomSheet.Builder(this, AppResources.Styles.AspectRatioBottomSheetStyle);
    builder.setTitle(getResources().getString(AppResources.Strings.aspect_ratio_dialog_title));

    for (AspectRatio value : AspectRatio.values()) {
      builder.addMenuItem(new BottomSheetMenuItem(this, value.getId(), value.getTitle(getResources()),
          value.getIconRes()));
    }

    builder.setListener(new BottomSheetListener() {
      @Override
      public void onSheetShown() {

      }

      @Override
      public void onSheetDismissed(int which) {

      }

      @Override
      public void onSheetItemSelected(MenuItem item) {
        AspectRatio aspectRatio = AspectRatio.fromId(item.getItemId());
        if (aspectRatio == AspectRatio.CUSTOM) {
          cropTextureView.setUseCropFixedRatio(false);
          cropTextureView.resetCrop();
        } else {
          cropTextureView.setUseCropFixedRatio(true);
          cropTextureView.setCropAspect(aspectRatio.getRatio());
          if (!DiscoveryPreferences.getInstance(EditVideoActivity.this).isCropDiscovered()) {
            DiscoveryPreferences.getInstance(EditVideoActivity.this).markCropDiscovered();
            cropButton.setNewState(false);
          }
        }
        Analytics.get(CreationListener.class).onCropAspectRatioSelected(analyticsSource, aspectRatio.name());

      }
    });
    builder.show();
  }

  /**
   * Acts only in CROP mode, where it leaves cropping for NONE.
   */
  private void onApplyClicked(View v) {
    if (mode == EditMode.CROP) {
      selectModeNone();
    }
  }

  private void onBackClicked(View v) {
    Analytics.get(CreationListener.class).onCreationFlowCanceled(analyticsSource);
    // The source is deleted only for launches that passed the delete flag. Its registry entry is
    // removed even if the file deletion fails.
    if (deleteSourceVideoFile) {
      String path = getCurrentTempVideoPath();
      if (!TextUtils.isEmpty(path)) {

        File file = new File(path);

        if (file.delete()) {
          Logger.debug(TAG, "onClickButtonBack - deleted file: " +
              path);
        }
        TempFileRegistry.removeTempFile(this, path);

      }
    }
    finish();
  }
}
