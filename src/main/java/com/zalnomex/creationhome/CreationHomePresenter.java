/*
 * Drives the creation home screen: it tracks camera and storage permission state and the
 * screen-capture service state, and loads photo moments and device video previews into the
 * attached view. The view must be set through setView before onResume or any handler, because most
 * methods call checkViewAttached and throw without it; onStop pauses and then detaches it.
 * Permission results come back through onRequestPermissionsResult into the PermissionRequest built
 * by the latest request, whose granted or denied callback sets captureReady and hasStorageAccess
 * and starts loading. Background work runs in RxJava subscriptions that onPause ends.
 */
package com.zalnomex.creationhome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.zalnomex.R;
import com.zalnomex.common.LoggedException;
import com.zalnomex.common.permission.PermissionGroup;
import com.zalnomex.common.permission.PermissionRequest;
import com.zalnomex.common.permission.target.PermissionTarget;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.MenuUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.CreationNavigationManager;
import com.zalnomex.creation.camera.CameraUtils;
import com.zalnomex.creation.edit.EditVideoActivity;
import com.zalnomex.linkurl.LinkURLActivity;
import com.zalnomex.photomoments.PhotoMomentsManager;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.photomoments.util.PhotoMomentUtil;
import com.zalnomex.screenrecording.DrawingPermissionRequestActivity;
import com.zalnomex.screenrecording.ScreenCaptureService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreationHomePresenter implements CreationHomeContract.CreationHomePresenter {

    private static final String TAG = "CreationHomePresenter";
    /**
     * Request code given to every PermissionRequest; camera and storage requests share it, and
     * only one helper is kept at a time.
     */
    private static final int PERMISSION_REQUEST_RESULT = 100;
    private CreationHomeContract.CreationHomeView view;

    /**
     * Last state pushed by ScreenCaptureService; it starts at IDLE and decides what onRecordScreen
     * does.
     */
    private ScreenCaptureService.ServiceState captureState = ScreenCaptureService.ServiceState.IDLE;

    /**
     * Set once the video-preview loader has been started; the photo-moments result checks it so
     * that step does not start the loader again.
     */
    private boolean previewsLoaded;

    private Subscription captureSubscription;
    private Subscription createVideoSubscription;
    private Subscription photoMomentsSubscription;

    private PermissionRequest permissionHelper;
    /**
     * True while a camera permission request started from onOpenCamera is outstanding;
     * onCameraCallback consumes it and the camera-denied path clears it.
     */
    private boolean cameraPermissionPending;

    // captureReady means that we have all permissions required for camera
    private boolean captureReady = false;

    /**
     * Gates screen recording. Both grant paths set it, and the camera-denied path sets it again
     * when storage alone is granted.
     */
    private boolean hasStorageAccess = false;

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Ends the subscriptions before detaching, because onPause needs the view to still be set.
        onPause();
        view = null;
    }

    @Override
    public void setView(CreationHomeContract.CreationHomeView view) {
        this.view = view;
    }

    private void checkViewAttached() {
        if (view == null) {
            throw new IllegalStateException("CreationHomeContract.View is not set at this point.");
        }
    }

    @Override
    public void onResume() {
        checkViewAttached();
        // Camera mode needs both camera and storage permission. If either is missing, swipe is
        // disabled, and the denied path still loads moments when storage alone is granted.
        if (AppUtils.hasCameraPermissions(view.getContext())
                && AppUtils.hasStoragePermission(view.getContext())) {
            onCameraPermissionGranted();
        } else {
            view.setSwipeEnabled(false);
            onCameraPermissionDenied();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Subscribed only on Lollipop and later, so captureSubscription can stay null on older
            // versions; onPause passes it through MenuUtils.ifNotNull.
            captureSubscription = ScreenCaptureService.getStateObservable().subscribe(this::onCaptureStateChanged);
        }
    }

    @Override
    public void onPause() {
        // Ends the capture, video-creation and photo-moments subscriptions so their main-thread
        // callbacks stop reaching a view that onStop is about to clear.
        checkViewAttached();
        MenuUtils.ifNotNull(captureSubscription, Subscription::unsubscribe);
        MenuUtils.ifNotNull(createVideoSubscription, Subscription::unsubscribe);
        MenuUtils.ifNotNull(photoMomentsSubscription, Subscription::unsubscribe);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[],
                                           final int[] grantResults) {
        // Precondition: a request has already been made through requestPermissions, which creates
        // permissionHelper. The helper then routes the result to the group's granted or denied
        // callback.
        permissionHelper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCameraAttached() {
        checkViewAttached();
        if (captureReady) {
            view.activateCamera();
        } else {
            view.deactivateCamera();
        }
    }

    @Override
    public void onOpenCamera() {
        checkViewAttached();
        // Ignored while recording. With permissions ready it only closes the drawer to show the
        // camera; otherwise it marks the request pending so that onCameraCallback can close the
        // drawer once permission arrives.
        if (!view.isRecording()) {
            if (captureReady) {
                if (view.isDrawerOpened()) {
                    view.closeDrawer(true);
                }
            } else {
                cameraPermissionPending = true;
                requestCameraPermission();
            }
        }

    }

    @Override
    public void onGrantPermissions() {
        requestStoragePermission();
    }

    @Override
    public void onPasteUrl() {
        checkViewAttached();
        view.getContext().startActivity(new Intent(view.getContext(), LinkURLActivity.class));
    }

    @Override
    public void onRecordScreen() {
        checkViewAttached();
        if (!hasStorageAccess) {
            requestStoragePermission();
        } else {
            Context context = view.getContext();
            // SESSION_STARTED sends the close extra and CAPTURING_STARTED the stop extra. IDLE
            // opens the drawing-permission screen to begin a session, and any other state does
            // nothing.
            switch (captureState) {
                case SESSION_STARTED:
                    context.startService(new Intent(context,
                            ScreenCaptureService.class).putExtra("close", true));
                    break;
                case CAPTURING_STARTED:
                    context.startService(new Intent(context,
                            ScreenCaptureService.class).putExtra("stop", true));
                    break;
                case IDLE:
                    context.startActivity(new Intent(context, DrawingPermissionRequestActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTextPasted(String text) {
        Logger.debug(TAG, "onVideoClicked(", text, ")");
        checkViewAttached();
        // The pasted text is parsed as-is into a Uri and opened as a local video.
        CreationNavigationManager.getNavigation().openVideo(
                view.getContext(),
                Uri.parse(text),
                new ChannelSource("Local video"));
    }

    @Override
    public void onVideoSelected(PhotoMoment photoMoment) {
        Logger.debug(TAG, "onPhotoMomentClick: " + photoMoment.getId());
        createVideoFromPhotoMoment(photoMoment);
    }

    @Override
    public boolean canOpenCamera() {
        return captureReady;
    }

    @Override
    public boolean canCaptureScreen() {
        return hasStorageAccess;
    }

    @Override
    public void requestPermissions() {
        requestCameraPermission();
    }

    @Override
    public void onCancelCreation() {
        MenuUtils.ifNotNull(createVideoSubscription, Subscription::unsubscribe);
    }

    @Override
    public void onCameraCallback() {
        // Closes the drawer once per pending request from onOpenCamera; later callbacks do
        // nothing.
        if (cameraPermissionPending) {
            cameraPermissionPending = false;
            view.closeDrawer(true);
        }
    }

    @Override
    public void onUriSelected(Uri uri) {
        checkViewAttached();
        view.onUriSelected(uri);
    }

    private void onCaptureStateChanged(final ScreenCaptureService.ServiceState captureState) {
        // Stored before the view check, so onRecordScreen sees the new state even if the check
        // below throws.
        this.captureState = captureState;
        checkViewAttached();
        view.setCaptureState(captureState);
    }

    private void requestStoragePermission() {
        checkViewAttached();
        requestPermissions(
                view.getPermissionTarget(),
                createStoragePermissionRequest(),
                R.string.storage_permission_message);
    }

    private void requestCameraPermission() {
        checkViewAttached();
        requestPermissions(
                view.getPermissionTarget(),
                createCameraPermissionRequest(),
                R.string.camera_permission_message);
    }

    private void requestPermissions(
            final PermissionTarget target,
            final PermissionGroup group,
            final int errorRes) {
        checkViewAttached();
        // Replaces any earlier helper, so only the most recent request receives results.
        permissionHelper = new PermissionRequest(target, PERMISSION_REQUEST_RESULT, group);

        // Show the error right away if every permission is never-ask or blocked
        boolean allBlocked = true;
        // Stops at the first permission that is neither never-ask nor blocked. For example, in a
        // group of two where one is never-ask and the other can still be asked, allBlocked ends
        // false and the system prompt is shown. An empty group leaves it true and opens the
        // settings dialog.
        for (final String permission : group.getPermissions()) {
            if (!permissionHelper.isNeverAskAgain(permission)
                    && !AppUtils.isPermissionBlocked(target.getContext(), permission)) {
                allBlocked = false;
                break;
            }
        }
        if (allBlocked) {
            view.showOpenSettingsDialog(errorRes);
        } else {
            permissionHelper.requestPermissions();
        }
    }

    private PermissionGroup createStoragePermissionRequest() {
        return new PermissionGroup(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                this::onStoragePermissionGranted, this::onStoragePermissionDenied);
    }

    private void onStoragePermissionGranted() {
        // Moments are refreshed and reloaded. Camera mode turns on only if camera permission is
        // also held, because captureReady needs both.
        hasStorageAccess = true;
        checkViewAttached();
        // update photoMoments
        refreshPhotoMoments();
        loadPhotoMoments();
        if (AppUtils.hasCameraPermissions(view.getContext())) {
            captureReady = true;
            showCaptureMode();
        }
        view.refreshDrawer();
    }

    private void onStoragePermissionDenied() {
        hasStorageAccess = false;
        checkViewAttached();
        view.refreshDrawer();
    }

    private void loadVideoPreviews() {
        checkViewAttached();
        // Loader id 0 is used on every call; LoaderManager.initLoader reuses an existing loader
        // with that id instead of creating a new one.
        view.getLoaderManager()
                .initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
                        // Queries the device's external video store, newest first by date taken.
                        return new VideoCursorLoader(view.getContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "datetaken DESC");
                    }

                    @Override
                    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
                        Logger.debug(TAG, "videoPreviewsLoaded(", cursor == null ? cursor : cursor.getCount(), ")");
                        // The load can finish after onStop has cleared the view, so the cursor is
                        // not handed on in that case.
                        if (view != null) {
                            view.setCursor(cursor);
                        }
                    }

                    @Override
                    public void onLoaderReset(final Loader<Cursor> loader) {
                    }
                });
        previewsLoaded = true;
    }

    private void loadPhotoMoments() {
        // Ends any earlier load so only the latest one delivers moments.
        MenuUtils.ifNotNull(photoMomentsSubscription, Subscription::unsubscribe);
        photoMomentsSubscription = PhotoMomentsManager.getInstance(view.getContext())
                .hasStoredMoments()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Action1<Boolean>) hasMoments -> {
                    // With no stored moments, the video previews start at once instead of waiting
                    // for the moments load.
                    if (!hasMoments) {
                        loadVideoPreviews();
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap((hasMoments) -> PhotoMomentsManager
                        .getInstance(view.getContext())
                        .loadPhotoMoments())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((photoMomentsList) -> {
                    // Starts the previews here when the earlier step did not, so every successful
                    // run has them started. Errors are reported and the view keeps its current
                    // moments.
                    if (!previewsLoaded) {
                        loadVideoPreviews();
                    }
                    view.setPhotoMoments(photoMomentsList);
                }, (error) -> ErrorReporter.report(new LoggedException("Failed to get photomoments", error)));
    }

    private PermissionGroup createCameraPermissionRequest() {
        return new PermissionGroup(
                CameraUtils.requiredPermissions,
                this::onCameraPermissionGranted, this::onCameraPermissionDenied);
    }

    @Override
    public void onChanged(boolean isTouching) {
        checkViewAttached();
        view.onRecordingChanged(isTouching);
    }

    private void onCameraPermissionGranted() {
        // Sets both flags and turns on camera mode before refreshing and loading moments. onResume
        // reaches it when camera and storage are both granted, and the camera request reaches it
        // on grant.
        hasStorageAccess = true;
        captureReady = true;
        checkViewAttached();
        showCaptureMode();
        // update photoMoments
        refreshPhotoMoments();
        loadPhotoMoments();
        view.refreshDrawer();
    }

    private void onCameraPermissionDenied() {
        // Clears all readiness first, then checks storage on its own so moments and screen
        // recording still work without camera access.
        captureReady = false;
        hasStorageAccess = false;
        cameraPermissionPending = false;
        checkViewAttached();
        view.deactivateCamera();
        if (AppUtils.hasStoragePermission(view.getContext())) {
            hasStorageAccess = true;
            refreshPhotoMoments();
            loadPhotoMoments();
        }
        view.refreshDrawer();
    }

    private void showCaptureMode() {
        checkViewAttached();
        view.setSwipeEnabled(true);
        view.activateCamera();
    }

    private void refreshPhotoMoments() {
        PhotoMomentsManager.getInstance(view.getContext()).refresh();
    }

    private void createVideoFromPhotoMoment(PhotoMoment photoMoment) {
        checkViewAttached();
        view.showProgress();
        // Progress stays shown until one of the two callbacks runs; each one hides it and ends
        // this subscription.
        createVideoSubscription = PhotoMomentUtil.createVideo(view.getContext(), photoMoment, 320)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        file -> {
                            checkViewAttached();
                            view.hideProgress();
                            createVideoSubscription.unsubscribe();
                            // Opens the editor on the produced file with the flag set to true and
                            // a photomoments channel source.
                            Intent intent = EditVideoActivity.createIntentWithFlag(
                                            view.getContext(),
                                            Uri.fromFile(file),
                                            true,
                                            new ChannelSource("photomoments"));
                            view.startActivity(intent);
                        },
                        e -> {
                            checkViewAttached();
                            view.hideProgress();
                            createVideoSubscription.unsubscribe();
                            view.showErrorDialog(R.string.failed_to_create_video);
                        }
                );
    }
}
