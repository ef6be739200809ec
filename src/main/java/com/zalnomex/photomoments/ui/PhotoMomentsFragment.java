/*
 * Shows photo moments in a two-column staggered grid under a filter header and loads them for the
 * chosen filter once storage permission is granted. A tapped moment is turned into an MP4 video
 * that then opens in EditVideoActivity. The header and moment adapters are combined in one
 * CompositeAdapter; filter changes are saved in PhotoMomentPrefs and trigger a reload. Loads run
 * through PhotoMomentsManagerOld, whose processing state is tracked in loadState to decide when an
 * empty result is final. Progress goes to an optional LoadingCallback, and each subscription is
 * dropped when it is replaced or in g().
 */
package com.zalnomex.photomoments.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.dialogs.MessageDialog;
import com.zalnomex.common.lifecycle.FragmentContext;
import com.zalnomex.common.lifecycle.LifecycleFragment;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.recycler.CompositeAdapter;
import com.zalnomex.common.recycler.ProgressTracker;
import com.zalnomex.common.recycler.ScrollToggler;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.MediaUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.edit.EditVideoActivity;
import com.zalnomex.mediaprocessor.SizeUtils;
import com.zalnomex.mediaprocessor.ProcessingParams;
import com.zalnomex.mediaprocessor.ProcessorConfig;
import com.zalnomex.mediaprocessor.Size;
import com.zalnomex.mediaprocessor.codec.Mp4MediaEncoder;
import com.zalnomex.mediaprocessor.frames.FrameSequenceProducerFactory;
import com.zalnomex.mediaprocessor.frames.TimedFrame;
import com.zalnomex.photomoments.ResourceIds;
import com.zalnomex.photomoments.model.MomentFrame;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.photomoments.util.PhotoMomentPrefs;
import com.zalnomex.photomoments.util.PhotoMomentUtil;
import com.zalnomex.picker.loading.LoadingCallback;
import com.zalnomex.picker.page.PickerPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class PhotoMomentsFragment extends LifecycleFragment
        implements PhotoMomentClickListener, PickerPage
{
    private RecyclerView recyclerView;
    private View emptyView;

    private PhotoMomentsAdapter momentsAdapter;
    private Subscription momentsSubscription;
    private ProgressDialog progressDialog;
    private Subscription videoSubscription;
    private Subscription loadStateSubscription;

    /**
     * Holds the latest state from the manager's observeState stream, written by observeLoadState.
     * loadMoments reads it to decide whether an empty result means there are no moments.
     */
    private com.zalnomex.photomoments.PhotoMomentsManagerOld.ProcessingState loadState;
    private FilterPanelAdapter filterPanelAdapter;

    /**
     * Holds a touch listener that arrived before the recycler existed; setupRecycler attaches it.
     */
    private RecyclerView.m pendingTouchListener;

    /**
     * Passed to recyclerView.a in setupRecycler and wrapped by progressPresenter, so both work on
     * the same tracker.
     */
    private ProgressTracker progressTracker = new ProgressTracker();
    private LoadingCallback pickerCallback;

    private ScrollToggler progressPresenter = new ScrollToggler(progressTracker);

    public PhotoMomentsFragment()
    {
        addComponent(new LoggingComponent(new FragmentContext(this), "PhotoMomentsFragment"));
    }

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);

        // Both adapters are created here because onViewCreated puts them into the composite
        // adapter. The header starts on the filter whose key was last stored in PhotoMomentPrefs.
        momentsAdapter = new PhotoMomentsAdapter(this);
        filterPanelAdapter = new FilterPanelAdapter(this.n(),
                MomentFilter.fromKey(PhotoMomentPrefs.getLastPhotoMomentType(n())),
                new FilterPanelAdapter.FilterPanelListener() {
                    @Override
                    public void onFilterSelected(MomentFilter filter) {
                        // The key is stored before the reload, so the next page start and any
                        // permission-triggered load use the same filter.
                        PhotoMomentPrefs.setLastPhotoMomentType(PhotoMomentsFragment.this.n(),
                                filter.getKey());
                        loadMoments(filter.getKey());
                    }

                    @Override
                    public void onCloseClicked() {
                        // Close is forwarded to onBackPressed on the object n() returns.
                        PhotoMomentsFragment.this.n().onBackPressed();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(ResourceIds.Layout2.photo_moments_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        recyclerView = ViewUtils.findView(view, ResourceIds.Id.recycler_view);
        emptyView = ViewUtils.findView(view, ResourceIds.Id.empty_photo_moments_view);
        progressPresenter.setRecyclerView(recyclerView);

        // The header adapter comes first, so its single row is position 0 and the moments follow
        // it; the strings name each sub-adapter.
        final CompositeAdapter adapter = new CompositeAdapter(new RecyclerView.Adapter[]
                {filterPanelAdapter, momentsAdapter}, new String[] {"topPanelAdapter", "photoMomentsAdapter"}
        );
        recyclerView.setAdapter(adapter);
        setupRecycler(recyclerView);
    }

    private void setupRecycler(RecyclerView recyclerView)
    {
        // Uses two vertical columns; the header row spans both through
        // FilterPanelAdapter.onBindViewHolder.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.f(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        // Disable change animations
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.a(progressTracker);

        // Passes any listener stored by addTouchListener before the view existed to ifNotNull,
        // together with a TouchListenerAttacher for this recycler, whose call adds it as an
        // OnItemTouchListener.
        MenuUtils.ifNotNull(pendingTouchListener, TouchListenerAttacher.forRecyclerView(recyclerView));
    }

    @Override
    public void f() {
        super.f();

        // Reactivates the scroll progress presenter that g() deactivates.
        progressPresenter.activate();

        // Once never ask again is stored and the permission is still missing, a request would not
        // be shown, so a dialog points to Settings instead. Otherwise the permission is requested
        // every time, even when already granted, and moments are loaded only from the result
        // callback.
        if (PhotoMomentPrefs.isReadExternalStorageNeverAskAgain(n())
                && ContextCompat.checkSelfPermission(n(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            MessageDialog permissionNeverAskAgainDialogFragment = new MessageDialog()
                    .withTitleAndMessage("",
                            "Please open Settings -> Apps and turn on Storage permission for this app")
                    .withCancelable(true);
            FragmentTransaction ft = n().w_().a();
            ft.add(permissionNeverAskAgainDialogFragment, null);
            ft.d();
        } else {
            // This request code must match the case in onRequestPermissionsResult.
            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 23792);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 23792: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting clears the never-ask-again flag, so a later revocation leads to a
                    // fresh request. It then loads the last stored filter type.
                    PhotoMomentPrefs.setReadExternalStorageNeverAskAgain(n(), false);
                    loadMoments(PhotoMomentPrefs.getLastPhotoMomentType(n()));
                } else {
                    // A denial with no rationale to show is stored as never ask again, so the next
                    // f() shows the Settings dialog. An empty result from a cancelled request only
                    // shows the denial message.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_DENIED
                            && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // user choose "never ask again"
                        PhotoMomentPrefs.setReadExternalStorageNeverAskAgain(n(), true);
                    }
                    MessageDialog permissionDeniedDialogFragment = new MessageDialog()
                            .withTitleAndMessage("",
                                    "We can't process photo moments without Storage permission")
                            .withCancelable(true);
                    FragmentTransaction ft = n().w_().a();
                    ft.add(permissionDeniedDialogFragment, null);
                    ft.d();
                }
                break;
            }
        }
    }

    private void loadMoments(String type) {
        // Drops any load still running so its results cannot overwrite the new filter's list.
        if (momentsSubscription != null) {
            momentsSubscription.unsubscribe();
        }

        // Clearing first removes the previous filter's rows, and the empty view stays hidden while
        // the new load runs.
        momentsAdapter.setMoments(new ArrayList<>());
        emptyView.setVisibility(View.GONE);
        // State observation is restarted before loading so that loadState is current when results
        // arrive.
        observeLoadState();

        if (pickerCallback != null) {
            pickerCallback.onLoadingStarted();
        }

        momentsSubscription = com.zalnomex.photomoments.PhotoMomentsManagerOld.getInstance(n())
                .loadPhotoMoments(type)
                .b(Schedulers.c())
                .a(AndroidSchedulers.mainThread())
                .c(photoMoments -> {
                    momentsAdapter.setMoments(photoMoments);
                    progressTracker.onDataChanged(recyclerView);
                    // A non-empty result ends loading. An empty one only counts as final when the
                    // manager is IDLE; otherwise the empty view stays hidden and the loading
                    // callback is not finished.
                    if (!photoMoments.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        if (pickerCallback != null) {
                            pickerCallback.onLoadingFinished();
                        }
                    } else if (loadState.equals(com.zalnomex.photomoments.PhotoMomentsManagerOld.ProcessingState.IDLE)) {
                            emptyView.setVisibility(View.VISIBLE);
                            if (pickerCallback != null) {
                                pickerCallback.onLoadingFinished();
                            }
                        }
                });
    }

    private void observeLoadState() {
        if (loadStateSubscription != null) {
            loadStateSubscription.unsubscribe();
        }
        // Each state emission is stored in loadState; nothing else reacts to it here.
        loadStateSubscription = com.zalnomex.photomoments.PhotoMomentsManagerOld.getInstance(n())
                .observeState()
                .c(state -> loadState = state);
    }

    @Override
    public void g() {
        super.g();

        // Stops progress presentation and both load subscriptions. It also finishes the loading
        // callback, so a picker does not stay in a loading state once this runs.
        progressPresenter.deactivate();

        if (momentsSubscription != null) {
            momentsSubscription.unsubscribe();
        }
        if (loadStateSubscription != null) {
            loadStateSubscription.unsubscribe();
        }
        if (pickerCallback != null) {
            pickerCallback.onLoadingFinished();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Encoding still running when the page goes away is dropped with its dialog, so its
        // callbacks never reach a detached fragment.
        if (videoSubscription != null) {
            videoSubscription.unsubscribe();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onMomentSelected(PhotoMoment moment) {
        // Encoding is only attempted on SDK 23 and above; older versions get an error dialog.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            showError("Not implemented for SDK version < 23");
        } else {
            createVideo(moment);
        }
    }

    private void createVideo(PhotoMoment moment) {
        File outFile;
        try {
            // The file is created from the moment id; if that fails, an error dialog is the only
            // outcome.
            outFile = MediaUtils.createVideoFile(moment.getId());
        } catch (MediaUtils.CanNotCreateMediaFile canNotCreateMediaFile) {
            showError("Failed to create video file");
            return;
        }

        // Final copy of the output file, used by the success lambda.
        final File temp = outFile;

        progressDialog = new ProgressDialog(n());
        progressDialog.setMessage("Creating video...");
        // Back and outside touches cannot dismiss the dialog. The Cancel button is the only way
        // out, and it also unsubscribes the encoding.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                (dialog, which) -> {
                    dialog.dismiss();
                    if (videoSubscription != null) {
                        videoSubscription.unsubscribe();
                    }
                }
        );

        progressDialog.show();
        // 320 is the target width each photo is decoded to before encoding.
        videoSubscription = encodeVideo(moment, 320, outFile)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(() -> {
                    // Success and failure both dismiss and null the dialog, so onDestroy will not
                    // dismiss it again, and both drop the finished subscription.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    videoSubscription.unsubscribe();
                    // The encoded file is handed to EditVideoActivity as a file Uri with the
                    // channel source photomoments.
                    startActivity(EditVideoActivity.createIntent(n(), Uri.fromFile(temp), new ChannelSource("photomoments")));
                }, throwable -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;

                    videoSubscription.unsubscribe();

                    showError("Failed to create video");
                });
    }

    private Completable encodeVideo(PhotoMoment photoMoment, int targetWidth, File outFile) {
        // All work runs inside the subscription: every photo is decoded, the frames are encoded
        // through MediaProcessor, and then the file is passed to the media scanner.
        return Completable.create((Completable.OnSubscribe) emitter -> {
            final long start = System.currentTimeMillis();

            final long imageDuration = PhotoMomentUtil.getImageDuration(photoMoment);

            // Total length is one image duration per photo; for example, an image duration of 500
            // with 6 photos gives 3000.
            final long videoDuration = imageDuration * photoMoment.getPhotos().size();

            ProcessingParams params = new ProcessingParams.ProcessingParamsBuilder()
                    .setVideoDuration(videoDuration)
                    .build();

            List<TimedFrame> frames = new ArrayList<>();

            for (MomentFrame photo : photoMoment.getPhotos()) {
                Bitmap bmp = ImageSaver.decodeScaled(photo.getPath(), targetWidth);
                // The first photo that fails to decode aborts the whole encoding with an
                // IOException naming its path; frames decoded before it are not used.
                if (bmp == null) {
                    emitter.onError(new IOException("Failed to decode " + photo.getPath()));
                    return;
                }
                Logger.debug("PhotoMomentsFragment", "decoded bitmap " + new Size(bmp.getWidth(), bmp.getHeight()));
                frames.add(new TimedFrame(imageDuration, bmp));
            }

            FrameSequenceProducerFactory frameProducerFactory = new FrameSequenceProducerFactory(frames);

            // The encoder size comes from the first decoded frame through SizeUtils.toEncoderSize,
            // and 6.07f is passed unchanged to Mp4MediaEncoder.
            ProcessorConfig config = new ProcessorConfig.ProcessorConfigBuilder(n())
                    .setConsumerFactory(() -> new Mp4MediaEncoder(outFile, SizeUtils.toEncoderSize(
                            new Size(frames.get(0).bitmap.getWidth(), frames.get(0).bitmap.getHeight())), 6.07f))
                    .setProducerFactory(frameProducerFactory)
                    .setParams(params)
                    .build();

            try {
                // A MediaProcessingException is logged and turned into onError, and the completion
                // steps below are then skipped.
                com.zalnomex.mediaprocessor.MediaProcessor.process(config);
            } catch (com.zalnomex.mediaprocessor.MediaProcessingException e) {
                Logger.error("PhotoMomentsFragment", e, "MediaProcessingException happens");
                emitter.onError(e);
                return;
            }

            Logger.debug("PhotoMomentsFragment", "createVideo finished, dest = ", outFile, " size = ", AppUtils.formatFileSize(outFile.length()),
                    " time = ", AppUtils.formatDuration(System.currentTimeMillis() - start));

            // The scan is requested before onCompleted, so it comes before the start of
            // EditVideoActivity.
            MediaUtils.scanMediaFile(n(), outFile.getAbsolutePath());
            emitter.onCompleted();
        });
    }

    private void showError(String error) {
        // Builds and shows a dialog with the message and an OK button that only dismisses it. The
        // local name shadows the progressDialog field but never touches it.
        AlertDialog.Builder progressDialog = new AlertDialog.Builder(n());

        progressDialog.b(error);

        progressDialog.a("OK", (dialog, which) -> dialog.dismiss());

        progressDialog.b().show();
    }

    /**
     * This page ignores search queries.
     */
    @Override
    public void onSearchQueryChanged(String newSearch) {

    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void addTouchListener(RecyclerView.m touchListener) {
        // Attaches at once when both the recycler and the listener exist. Otherwise the value,
        // even null, replaces pendingTouchListener for setupRecycler to use.
        if (getRecyclerView() != null && touchListener != null) {
            getRecyclerView().a(touchListener);
        } else {
            pendingTouchListener = touchListener;
        }
    }

    @Override
    public void setLoadingCallback(LoadingCallback callback)
    {
        // The stored callback receives onLoadingStarted and onLoadingFinished from loadMoments and
        // g().
        this.pickerCallback = callback;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Enabling or disabling only affects the scroll progress presenter.
        progressPresenter.setEnabled(enabled);
    }
}
