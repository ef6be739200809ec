/*
 * Handles dragging an overlay view onto a trash target. It shows and hides the TrashView, leans
 * the trash child toward the finger, tests whether the finger is inside the trash radius, and
 * reports drops to a TrashDropListener. The dragged view calls startDrag first; on each move it
 * calls onDragMoved and isOverTrash, then magnetize or releaseMagnet; on release it calls endDrag.
 * The trash center and radius come from display metrics and dimension resources, computed once the
 * Builder has both a TrashView and a WindowManager, and again on refreshMetrics.
 */
package com.zalnomex.screenrecording.overlay;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.zalnomex.screenrecording.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class LayoutCoordinator<T extends View & ViewParamsProvider> {

    private TrashView trashView;
    private WindowManager windowManager;
    private DisplayMetrics metrics = null;
    /**
     * Mirrors the trash view's magnet animation state; changed only by magnetize and
     * releaseMagnet.
     */
    private boolean magnetized = false;
    private PointF trashCenter = null;
    private float trashRadius = 0;
    private TrashDropListener<T> listener;
    /**
     * False until the trash show animation ends; onDragMoved ignores moves before then so they do
     * not fight that animation.
     */
    private boolean positionReady = false;

    /**
     * Shows the trash view, and when its show animation ends, moves the trash child toward the
     * dragged view's screen location with an overshoot. The magnet animation is then replayed to
     * match the current magnetized state.
     */
    public void startDrag(final T view) {
        if (trashView != null) {
            positionReady = false;
            trashView.show(new Runnable() {
                @Override
                public void run() {
                    positionReady = true;
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);
                    final View trashChild = getTrashChild();
                    PointF position = computeAttractedPosition(loc[0], loc[1]);
                    trashView.animateChildTo(position, new OvershootInterpolator());
                }
            });
            if (magnetized) {
                trashView.magnetize();
            } else {
                trashView.releaseMagnet();
            }
        }
    }

    public void refreshMetrics() {
        // Needs setWindowManager on the Builder to have run first, because that call creates
        // metrics.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        computeTrashBounds();
    }

    /**
     * Centers the trash horizontally and places it a fixed offset above the bottom of the screen;
     * for example, a 1080x1920 display with a 300 px offset gives center (540, 1620). Does nothing
     * until both trashView and metrics exist.
     */
    private void computeTrashBounds() {
        if (trashView != null && metrics != null) {
            trashCenter = new PointF(
                    metrics.widthPixels / 2,
                    metrics.heightPixels - trashView.getResources()
                            .getDimensionPixelOffset(R.dimen.screen_capture_trash_view_position)
            );
            trashRadius = trashView
                    .getResources()
                    .getDimensionPixelOffset(R.dimen.screen_capture_trash_view_magnitude_radius);
        }
    }

    /**
     * True only when the point lies strictly inside the trash radius; for example, center (540,
     * 1620), radius 150 and point (600, 1700) give a distance of 100, so the point counts as over
     * the trash.
     */
    public boolean isOverTrash(float x, float y) {
        if (trashView != null) {
            final float distance = (float) Math.sqrt(
                    Math.pow(x - trashCenter.x, 2) + Math.pow(y - trashCenter.y, 2)
            );
            return distance < trashRadius;
        }
        return false;
    }

    public void onDragMoved(float x, float y) {
        if (trashView != null && positionReady) {
            PointF position = computeAttractedPosition(x, y);
            trashView.animateChildTo(position, new LinearInterpolator());
        }
    }

    /**
     * Places the trash child on the line from the trash center toward the point. The pull is the
     * distance to the power 0.75, capped at trashRadius and set to zero below 1 px. For example, a
     * point 100 px away pulls about 31.6 px; a point 10000 px away would pull 1000 but is capped
     * at the radius. The result is the child's top-left corner, shifted by half its measured size.
     */
    private PointF computeAttractedPosition(float x, float y) {
        View trashChild = getTrashChild();
        final float distance = (float) Math.sqrt(
                Math.pow(x - trashCenter.x, 2) + Math.pow(y - trashCenter.y, 2));
        float distanceCurve = (float) Math.sqrt(Math.pow(distance, 1.5f));
        if (distanceCurve > trashRadius) {
            distanceCurve = trashRadius;
        }
        if(distanceCurve < 1f) {
            distanceCurve = 0;
        }
        final float pullStrength = distanceCurve;
        final float angle = angleOf(x - trashCenter.x, y - trashCenter.y);
        PointF resultPoint = polarToPoint(trashCenter, pullStrength, angle);
        resultPoint.x = resultPoint.x - trashChild.getMeasuredWidth() / 2;
        resultPoint.y = resultPoint.y - trashChild.getMeasuredHeight() / 2;
        return resultPoint;
    }

    /**
     * Center of the trash child in window coordinates: its window location plus half its scaled
     * measured size. The dragged view snaps its own center to this point.
     */
    public PointF getViewCenter() {
        View child = getTrashChild();
        int[] location = new int[2];
        child.getLocationInWindow(location);

        PointF center = new PointF(
                location[0] + child.getMeasuredWidth() * child.getScaleX() / 2,
                location[1] + child.getMeasuredHeight() * child.getScaleY() / 2
        );
        return center;
    }

    private PointF polarToPoint(PointF center, float radius, float angle) {
        return new PointF(
                (float) (center.x + radius * Math.cos(Math.toRadians(angle))),
                (float) (center.y + radius * Math.sin(Math.toRadians(angle)))
        );
    }

    /**
     * Direction in degrees within [0, 360). atan2 gives -180 to 180, so for example (0, -1)
     * becomes -90 + 360 = 270.
     */
    private float angleOf(float x, float y) {
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    public boolean isMagnetized() {
        return magnetized;
    }

    /**
     * Only a change of state reaches the trash view, so the repeated calls made on every move
     * replay no animation.
     */
    public void magnetize() {
        if (!magnetized) {
            magnetized = true;
            trashView.magnetize();
        }
    }

    public void releaseMagnet() {
        if (magnetized) {
            magnetized = false;
            trashView.releaseMagnet();
        }
    }

    /**
     * A release while magnetized counts as a drop, and the trash view hides either way. magnetized
     * keeps its value after this call.
     */
    public void endDrag(T view) {
        if (trashView != null) {
            if (magnetized) {
                listener.onDropped(view);
            }
            trashView.hide();
        }
    }

    public View getTrashChild() {
        return trashView.getChildAt(0);
    }

    /**
     * Setters can be called in any order: each one reruns computeTrashBounds, which waits until
     * both the trash view and the metrics exist.
     */
    public static class Builder<T extends View & ViewParamsProvider> {
        private LayoutCoordinator<T> coordinator;

        public Builder(TrashDropListener listener) {
            coordinator = new LayoutCoordinator<T>();
            coordinator.listener = listener;
        }

        public Builder<T> setTrashView(TrashView trashView) {
            coordinator.trashView = trashView;
            coordinator.computeTrashBounds();
            return this;
        }

        public Builder<T> setWindowManager(WindowManager wm) {
            coordinator.windowManager = wm;
            // Metrics are created and read only once here; later display changes arrive through
            // refreshMetrics.
            if (coordinator.metrics == null) {
                coordinator.metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getRealMetrics(coordinator.metrics);
            }
            coordinator.computeTrashBounds();
            return this;
        }

        public LayoutCoordinator<T> build() {
            return coordinator;
        }
    }
}
