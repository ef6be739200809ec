/*
 * Hosts the creation home screen: a child CameraFragment under a vertical drawer holding a
 * CreationDrawerView, driven by a CreationHomePresenter through the view contract. The presenter
 * and the camera fragment must be in place before the lifecycle calls that use them:
 * onAttachFragment, onCreateView, onStart and onStop dereference one or both. Drawer slides pass
 * through a single forwarder, which relays them to the external listener and hides or shows the
 * record button around a 0.9 offset. Display requests from the presenter are routed to the drawer
 * view, the camera fragment or dialogs.
 */
package com.zalnomex.creationhome;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.R;
import com.zalnomex.common.VerticalDrawerLayout;
import com.zalnomex.common.permission.target.FragmentPermissionTarget;
import com.zalnomex.common.permission.target.PermissionTarget;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.commonui.OpenSettingsDialogFragment;
import com.zalnomex.creation.camera.CameraFragment;
import com.zalnomex.creation.camera.ValueListener;
import com.zalnomex.creation.camera.views.RecordButtonView;
import com.zalnomex.homepager.HomeTransitionController;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.screenrecording.ScreenCaptureService;

import java.util.HashMap;
import java.util.List;

public class CreationHomeFragment extends Fragment implements CreationHomeContract.CreationHomeView, HomeTransitionController.TransitionStateProvider {
    private static final String TAG = "CreationHomeFragment";

    /**
     * Receives Uris the presenter selects; when null, selections are dropped.
     */
    @Nullable
    private UriListener uriListener;

    @Nullable
    private VerticalDrawerLayout.DrawerSlideListener drawerListener;

    @Nullable
    private ValueListener cameraListener;

    @Nullable
    private ProgressDialog progressDialog;

    private VerticalDrawerLayout drawerLayout;
    private CreationDrawerView drawerView;
    private CameraFragment cameraFragment;

    /**
     * A slide offset above this hides the record button and an offset below it shows the button
     * again.
     */
    private final float dimThreshold = 0.9f;

    private CreationHomeContract.CreationHomePresenter presenter;

    /**
     * Created once and registered again on each onStart and setDrawerListener; onStop unregisters
     * it.
     */
    private DrawerSlideForwarder slideForwarder = new DrawerSlideForwarder();

    /**
     * Transition states for the camera page, used by getState while the drawer is not in state 2.
     */
    private HashMap<Integer, HomeTransitionController.TransitionState> pageMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_home_creation, null);

        // The state map is keyed to the camera view, not to the root layout.
        pageMap = HomeTransitionController.TransitionStateFactory.createStateMap(rootView.findViewById(R.id
                .camera));

        drawerLayout = (VerticalDrawerLayout) rootView.findViewById(R.id.swipeLayout);
        drawerLayout.setDimOnDrawerSlide(false);

        drawerView = (CreationDrawerView) rootView.findViewById(R.id.drawer);
        // The presenter may still be null here; the drawer's click handlers then do nothing.
        drawerView.setPresenter(presenter);

        // cameraFragment must already be attached through onAttachFragment. An open drawer not in
        // state 1 starts with the camera controls at alpha 0 and the record button hidden;
        // otherwise alpha 1 and the button shown.
        if (drawerLayout.isOpened() && drawerLayout.getDrawerState() != 1) {
            dimViews(0);
            cameraFragment.setRecordButtonVisible(false);
        } else {
            dimViews(1);
            cameraFragment.setRecordButtonVisible(true);
        }

        if (presenter != null) {
            presenter.onResume();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart()");
        super.onStart();
        presenter.onStart();
        // The listeners set here are cleared in onStop(), so each start has a matching stop.
        cameraFragment.setCallback(() -> {
            presenter.onCameraCallback();
        });
        cameraFragment.setRecordingListener(presenter);
        cameraFragment.setPermissionsDelegate(new RecordButtonView.PermissionsDelegate() {
            @Override
            public boolean hasPermissions() {
                return presenter.canOpenCamera();
            }

            @Override
            public void requestPermissions() {
                presenter.requestPermissions();
            }
        });
        drawerLayout.setDrawerSlideListener(slideForwarder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // Binds the view again after the fragment is recreated, when the presenter may already
            // be set.
            presenter.setView(this);
        }
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop()");
        super.onStop();
        // Clears the same listeners onStart set, except the camera callback, which stays in place.
        presenter.onStop();
        cameraFragment.setRecordingListener(null);
        cameraFragment.setPermissionsDelegate(null);
        drawerLayout.setDrawerSlideListener(null);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        Logger.debug(TAG, "onAttachFragment(", fragment, ")");
        super.onAttachFragment(fragment);
        if (fragment instanceof CameraFragment) {
            cameraFragment = (CameraFragment) fragment;
            // The presenter must already be set when the camera fragment attaches, as it is called
            // here without a check.
            presenter.onCameraAttached();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setUriListener(@Nullable UriListener listener) {
        uriListener = listener;
    }

    public void dimViews(float alpha) {
        // Applies the alpha to each camera control view through ViewUtils.setAlphaVisibility; 0
        // and 1 are the values onCreateView passes.
        for (View childView : cameraFragment.getControlViews()) {
            ViewUtils.setAlphaVisibility(childView, alpha);
        }
    }

    @Override
    public void showOpenSettingsDialog(int messageRes) {
        // Skips the dialog when the fragment is not attached to an activity.
        if (isAdded()) {
            OpenSettingsDialogFragment.show((AppCompatActivity) getActivity(), requireContext().getString(messageRes));
        }
    }

    @Override
    public void onRecordingChanged(boolean isRecording) {
        // Scrolling not allowed if the recording.
        drawerLayout.setDrawerEnabled(!isRecording);
        // Forwards the new state to the listener given to setDrawerListener.
        cameraListener.onChanged(isRecording);
    }

    @Override
    public void setSwipeEnabled(boolean allowSwipe) {
        drawerLayout.setDrawerEnabled(allowSwipe);
    }

    public void setDrawerListener(CreationHomeContract.DrawerListenerView listener) {
        // The same listener is used for slides and camera values. The forwarder is registered now
        // if the layout exists; otherwise onStart() registers it.
        this.drawerListener = listener;

        if (drawerLayout != null) {
            drawerLayout.setDrawerSlideListener(slideForwarder);
        }
        this.cameraListener = listener;
    }

    @Override
    public void activateCamera() {
        cameraFragment.activate();
    }

    @Override
    public void deactivateCamera() {
        cameraFragment.deactivate();
    }

    @Override
    public boolean isRecording() {
        return cameraFragment.isRecording();
    }

    @Override
    public void onUriSelected(Uri videoUri) {
        if (uriListener != null) {
            uriListener.onUriSelected(videoUri);
        }
    }

    @Override
    public void showErrorDialog(int messageRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(requireContext().getString(messageRes));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public void showProgress() {
        // Each call builds a new dialog and replaces the stored one, so hideProgress only reaches
        // the most recent dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.creating_video));
        // Back and outside taps cannot dismiss it; only the cancel button closes it and tells the
        // presenter to cancel creation.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                    presenter.onCancelCreation();
                });
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing if no dialog was created or it is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setCaptureState(ScreenCaptureService.ServiceState state) {
        drawerView.setCaptureState(state);
    }

    public void setPresenter(CreationHomeContract.CreationHomePresenter presenter) {
        this.presenter = presenter;
        // Binds the view right away; onActivityCreated() binds it again on recreation.
        presenter.setView(this);
    }

    @Override
    public boolean isDrawerOpened() {
        // Only drawer state 2 counts as opened here, while onCreateView's check uses isOpened
        // together with state 1.
        return drawerLayout.getDrawerState() == 2;
    }

    public void openDrawer(boolean animated) {
        drawerLayout.open(animated);
    }

    @Override
    public void closeDrawer(boolean animated) {
        drawerLayout.close(animated);
    }

    @Override
    public PermissionTarget getPermissionTarget() {
        return new FragmentPermissionTarget(this);
    }

    @Override
    public void refreshDrawer() {
        drawerView.refresh();
    }

    @Override
    public void setCursor(Cursor cursor) {
        drawerView.setCursor(cursor);
    }

    @Override
    public void setPhotoMoments(List<PhotoMoment> momentList) {
        drawerView.setPhotoMoments(momentList);
    }

    @Override
    public HomeTransitionController.TransitionState getState(int index) {
        // In drawer state 2 the drawer view's transition states are used; in every other state the
        // camera page's are used.
        return drawerLayout.getDrawerState() == 2 ?
                drawerView.getState(index) :
                pageMap.get(index);
    }

    /**
     * Relays both events to the external listener when it is set, and adds record-button handling
     * to slide events.
     */
    private class DrawerSlideForwarder implements VerticalDrawerLayout.DrawerSlideListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (drawerListener != null) {
                drawerListener.onDrawerSlide(drawerView, slideOffset);
            }

            // The isRecordButtonHidden checks make each change happen once per crossing: 0.95
            // hides the button, 0.5 shows it again, and an offset of exactly 0.9 changes nothing.
            if (slideOffset > dimThreshold && !cameraFragment.isRecordButtonHidden()) {
                cameraFragment.setRecordButtonVisible(false);
            } else if (slideOffset < dimThreshold && cameraFragment.isRecordButtonHidden()) {
                cameraFragment.setRecordButtonVisible(true);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (drawerListener != null) {
                drawerListener.onDrawerStateChanged(newState);
            }
        }
    }
}
