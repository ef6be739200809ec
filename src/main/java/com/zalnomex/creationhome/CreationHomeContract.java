/*
 * Declares the view and presenter contract for the creation home screen. CreationHomeFragment
 * implements the view side and holds a presenter that reacts to taps, lifecycle calls and
 * permission results, pushing cursors, photo moments, capture state and dialogs back through the
 * view.
 */
package com.zalnomex.creationhome;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.LoaderManager;

import com.zalnomex.callback.RenderCallback;
import com.zalnomex.common.VerticalDrawerLayout;
import com.zalnomex.creation.camera.ValueListener;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.screenrecording.ScreenCaptureService;

import java.util.List;

public class CreationHomeContract {
    /**
     * Implemented by CreationHomeFragment; the presenter gets it through setView.
     */
    interface CreationHomeView {
        LoaderManager getLoaderManager();

        /**
         * The fragment answers this from the camera fragment's recording state.
         */
        boolean isRecording();

        Context getContext();

        void showOpenSettingsDialog(int messageRes);

        void onUriSelected(Uri uri);

        void showProgress();

        void hideProgress();

        void showErrorDialog(int messageRes);

        /**
         * In the fragment this also enables or disables drawer swiping.
         */
        void onRecordingChanged(boolean isRecording);

        void setSwipeEnabled(boolean allowSwipe);

        void closeDrawer(boolean animated);

        boolean isDrawerOpened();

        /**
         * Rebinds the drawer cells so the enabled states are read from the presenter again.
         */
        void refreshDrawer();

        com.zalnomex.common.permission.target.PermissionTarget getPermissionTarget();

        void activateCamera();

        void deactivateCamera();

        void setCursor(Cursor cursor);

        void setCaptureState(ScreenCaptureService.ServiceState state);

        void setPhotoMoments(List<PhotoMoment> momentList);


        void startActivity(Intent intent);
    }

    /**
     * Extends ValueListener so the fragment can register the presenter itself as the camera
     * fragment's recording listener.
     */
    public interface CreationHomePresenter extends ValueListener, RenderCallback {

        void requestPermissions();

        void onTextPasted(String text);

        void onUriSelected(Uri uri);

        void onVideoSelected(PhotoMoment photoMoment);

        void onStop();

        void onCameraAttached();

        void onCancelCreation();

        /**
         * Also serves the record button's permission check and the open-camera cell's enabled
         * state.
         */
        boolean canOpenCamera();

        void onCameraCallback();

        void onOpenCamera();

        void onGrantPermissions();

        void onStart();

        void onResume();

        void onPause();

        void setView(CreationHomeView view);

        void onRecordScreen();

        /**
         * Also decides whether the drawer shows its grant-permissions view.
         */
        boolean canCaptureScreen();

        void onPasteUrl();

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * One object receives both drawer slide events and camera recording values, since
     * setDrawerListener stores it in both roles.
     */
    public interface DrawerListenerView extends VerticalDrawerLayout.DrawerSlideListener, ValueListener {
    }
}
