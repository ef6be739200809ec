/*
 * Builds the drawer content of the creation home screen: a grid RecyclerView whose single
 * CompositeAdapter chains the open-camera, paste-URL, record-screen and camera-roll sections and a
 * bottom spacer. Each cell asks the optional presenter whether it is enabled and forwards taps to
 * it; every presenter call except the camera-roll Uri callback is skipped while no presenter is
 * set. setCaptureState and refresh change no data directly and only rebind the affected cells,
 * whose providers then read captureState and the presenter again. Views and adapters are wired in
 * onFinishInflate, so all public methods assume inflation has finished.
 */
package com.zalnomex.creationhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnomex.R;
import com.zalnomex.common.VerticalDrawerLayout;
import com.zalnomex.common.recycler.CompositeAdapter;
import com.zalnomex.common.recycler.EmptyAdapter;
import com.zalnomex.common.recycler.SpaceAdapter;
import com.zalnomex.common.recycler.SpanSizeLookup;
import com.zalnomex.common.recycler.decoration.SpacingDecoration;
import com.zalnomex.common.utils.DeviceQuirks;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creationhome.cameraroll.CameraRollAdapter;
import com.zalnomex.creationhome.cameraroll.ItemClickListener;
import com.zalnomex.homepager.HomeTransitionController;
import com.zalnomex.photomoments.model.PhotoMoment;
import com.zalnomex.screenrecording.ScreenCaptureService;

import java.util.HashMap;
import java.util.List;

public class CreationDrawerView extends RelativeLayout implements VerticalDrawerLayout.ScrollableView, HomeTransitionController.TransitionStateProvider {
    @Nullable
    private CreationHomeContract.CreationHomePresenter presenter;
    /**
     * Read by the record cell's title and selection providers; starts as IDLE, so the cell shows
     * the plain capture label until setCaptureState is called.
     */
    private ScreenCaptureService.ServiceState captureState = ScreenCaptureService.ServiceState.IDLE;

    //Adapters
    private RecyclerView.Adapter recordCell;
    private ActionCell openCameraCell;
    private ActionCell pasteUrlCell;
    private CameraRollAdapter cameraRollCell;

    //Views
    private View permissionsView;
    private RecyclerView recyclerView;
    private CompositeAdapter sectionAdapter;

    /**
     * Built once in onFinishInflate and served by getState by index.
     */
    private HashMap<Integer, HomeTransitionController.TransitionState> pageHolders;

    public CreationDrawerView(Context context) {
        super(context);
    }

    public CreationDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreationDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created before the adapters; getState depends on it and on no adapter.
        pageHolders = HomeTransitionController.TransitionStateFactory.createStateMap(this);
        setupRecycler();
        setupPermissionsView();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The same resource value sets both the grid's span count and the decoration's column
        // count, so spacing and layout stay aligned.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getColumnsCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(SpacingDecoration.create(getResources().getDimensionPixelOffset(R.dimen.video_preview_cell_padding), getColumnsCount()));
        layoutManager.setSpanSizeLookup(new SpanSizeLookup(this::getSpanSize));
        setupAdapters();
    }

    private int getColumnsCount() {
        return getResources().getInteger(R.integer.creation_home_columns_count);
    }

    // The last item (bottom padding) takes the whole row
    private int getSpanSize(Integer spanCount) {
        // The argument is compared with the last position of the composite adapter: with 3 columns
        // and 12 total items, an argument of 11 returns 3 and any other returns 1.
        int count = sectionAdapter.getItemCount();
        if (spanCount == count - 1) {
            return getColumnsCount();
        }
        return 1;
    }

    @SuppressLint("StringFormatInvalid")
    private void setupPermissionsView() {
        permissionsView = findViewById(R.id.grant_permissions_view);
        permissionsView.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onGrantPermissions();
            }
        });
        // The accent color int is turned into its decimal string and passed as a format argument
        // into the string resource; the formatted result is then rendered as HTML.
        String accentColor = String.valueOf(getContext().getResources().getColor(R.color.colorAccent));
        String allPermissionsText = getContext().getString(R.string.home_screen_grant_permissions, accentColor);
        TextView titleView = (TextView) findViewById(R.id.grant_permissions_text);
        titleView.setText(Html.fromHtml(allPermissionsText));
    }

    /**
     * The array order sets the on-screen order: camera, paste URL, record, camera roll and then
     * the spacer, which getSpanSize relies on being last. The name array runs in parallel with the
     * adapter array, one name per adapter.
     */
    private void setupAdapters() {
        recordCell = createRecordCell();
        openCameraCell = createOpenCameraCell();
        pasteUrlCell = createPasteUrlCell();
        cameraRollCell = createCameraRollCell();

        // Spacer height equals navigation bar height (when present) plus status bar height, so the
        // last content row can scroll clear of both bars.
        SpaceAdapter bottomPaddingAdapter = new SpaceAdapter(recyclerView.getLayoutManager(), getContentBottomPadding());
        sectionAdapter = new CompositeAdapter(
                new RecyclerView.Adapter[]{
                        openCameraCell,
                        pasteUrlCell,
                        recordCell,
                        cameraRollCell,
                        bottomPaddingAdapter},
                new String[]{
                        "openCameraCell",
                        "pasteURLCell",
                        "recordCell",
                        "cameraRollAdapter",
                        "bottomPaddingAdapter"}
        );
        recyclerView.setAdapter(sectionAdapter);
    }

    private int getContentBottomPadding() {
        // Requires the view to be inflated with an Activity context; any other context fails this
        // cast.
        return ViewUtils.getNavigationBarHeightIfPresent((Activity) getContext())
                + ViewUtils.getStatusBarHeight(getResources());
    }

    private RecyclerView.Adapter createRecordCell() {
        // When capture is unsupported, an EmptyAdapter keeps the record slot filled, so the
        // composite adapter's section list is the same on every device.
        if (DeviceQuirks.isScreenCaptureSupported()) {
            // Title and selection follow captureState at bind time, and the cell is styled as
            // shown only while the presenter reports that screen capture is possible.
            return new ActionCell(R.drawable.ic_rec_white,
                    context -> context.getString(getCaptureScreenTextId()),
                    this::getCaptureScreenSelectionState,
                    this::canCaptureScreen,
                    v -> {
                        if (presenter != null) {
                            presenter.onRecordScreen();
                        }
                    });
        }
        return new EmptyAdapter();
    }

    private ActionCell createOpenCameraCell() {
        return new ActionCell(R.drawable.ic_camera_white,
                R.string.open_camera,
                this::canOpenCamera,
                v -> {
                    if (presenter != null) {
                        presenter.onOpenCamera();
                    }
                });
    }

    private ActionCell createPasteUrlCell() {
        return new ActionCell(R.drawable.ic_link_white, R.string.paste_url,
                this::alwaysEnabled,
                v -> {
                    if (presenter != null) {
                        presenter.onPasteUrl();
                    }
                });
    }

    private CameraRollAdapter createCameraRollCell() {
        return new CameraRollAdapter(new ItemClickListener() {
            @Override
            public void onVideoClick(String url) {
                if (presenter != null) {
                    presenter.onTextPasted(url);
                }
            }

            @Override
            public void onPhotoMomentClick(PhotoMoment photoMoment) {
                if (presenter != null) {
                    presenter.onVideoSelected(photoMoment);
                }
            }
        }, uri -> presenter.onUriSelected(uri));
    }

    @StringRes
    private int getCaptureScreenTextId() {
        // SESSION_STARTED maps to the close label, CAPTURING_STARTED to the stop label, and IDLE
        // or any other state to the start label.
        switch (captureState) {
            case SESSION_STARTED:
                return R.string.navigation_capture_screen_close;
            case CAPTURING_STARTED:
                return R.string.navigation_capture_screen_stop;
            default:
                return R.string.navigation_capture_screen;
        }
    }

    private boolean getCaptureScreenSelectionState() {
        // Either started state highlights the record cell; only the remaining states leave it
        // unselected.
        return captureState == ScreenCaptureService.ServiceState.CAPTURING_STARTED
                || captureState == ScreenCaptureService.ServiceState.SESSION_STARTED;
    }

    private boolean canOpenCamera() {
        // Without a presenter the camera cell is drawn in the inactive style.
        return presenter != null ? presenter.canOpenCamera() : false;
    }

    private boolean alwaysEnabled() {
        return true;
    }

    private boolean canCaptureScreen() {
        return presenter != null ? presenter.canCaptureScreen() : false;
    }

    public void setPresenter(CreationHomeContract.CreationHomePresenter presenter) {
        this.presenter = presenter;
    }

    public void setCaptureState(ScreenCaptureService.ServiceState state) {
        this.captureState = state;
        // Only the record cell is rebound, which is enough because just its providers read
        // captureState.
        recordCell.notifyDataSetChanged();
    }

    public void refresh() {
        // The grant-permissions view is hidden only when a presenter exists and reports that
        // screen capture is allowed; in every other case it is visible.
        if (presenter != null && presenter.canCaptureScreen()) {
            permissionsView.setVisibility(View.GONE);
        } else {
            permissionsView.setVisibility(View.VISIBLE);
        }
        // The paste URL cell is not rebound because its shown provider always returns true.
        openCameraCell.notifyDataSetChanged();
        recordCell.notifyDataSetChanged();
    }

    public void setCursor(Cursor cursor) {
        cameraRollCell.setVideoCursor(cursor);
    }

    public void setPhotoMoments(List<PhotoMoment> momentList) {
        cameraRollCell.setPhotoMoments(momentList);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public HomeTransitionController.TransitionState getState(int index) {
        // Returns null for any index that createStateMap did not put into the map.
        return pageHolders.get(index);
    }
}
