/*
 * Previews come from one frame at time 0, fetched through setFrameExtractor. Once that frame has a
 * bitmap, each effect is applied to it on the computation scheduler, and each result is stored in
 * previewBitmaps on the main thread, which refreshes the list; until then, items bind a null
 * bitmap. A tap on an unselected item stores it in selectedEffect, refreshes the list and notifies
 * the EffectListener. SelectionDecoration draws the border from that field and pads the first and
 * last items so the strip is centered.
 */
package com.zalnomex.creation.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.ResourceIds;
import com.zalnomex.creation.edit.timeline.PreviewExtractor;
import com.zalnomex.frameextractor.Frame;
import com.zalnomex.mediaprocessor.MediaEffect;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Horizontal strip with one item per MediaEffect in enum order, each showing that effect applied
 * to a preview frame, plus a border around the selected one.
 */
public class VideoEffectsChooser extends RecyclerView {
    private static final String TAG = VideoEffectsChooser.class.getSimpleName();

    /**
     * Stroke paint for the border, set up in initPaint.
     */
    private Paint selectionPaint;

    private EffectListener listener;

    /**
     * Starts at NONE, so that item has the border before any tap.
     */
    private MediaEffect selectedEffect = MediaEffect.NONE;

    /**
     * Border width in pixels; half of it pushes the border outward from the item.
     */
    private int borderWidth;

    /**
     * Written and read only on the main thread; an effect with no entry binds as null.
     */
    private Map<MediaEffect, Bitmap> previewBitmaps = new HashMap<>();

    public VideoEffectsChooser(Context context) {
        super(context);
        setupList();
    }

    public VideoEffectsChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupList();
    }

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(HORIZONTAL);
        setLayoutManager(manager);
        addItemDecoration(new SelectionDecoration());
        setAdapter(new EffectsAdapter());
        initPaint();
    }

    private void initPaint() {
        selectionPaint = new Paint();
        selectionPaint.setColor(ContextCompat.getColor(getContext(), ResourceIds.color.upload_button_color));
        selectionPaint.setStrokeWidth(getResources().getDimensionPixelOffset(ResourceIds.dimen.filter_selection_border_width));
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setAntiAlias(true);
        borderWidth = getResources().getDimensionPixelOffset(ResourceIds.dimen.filter_selection_border_width);
    }

    private void setPreviewBitmap(Bitmap bitmap) {
        // Emits once per effect in enum order; applyToBitmap runs on the computation scheduler,
        // and the map is written on the main thread.
        rx.Observable.from(MediaEffect.values())
                .observeOn(rx.schedulers.Schedulers.computation())
                .map((videoEffect) -> createPreviewPair(bitmap, videoEffect))
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(this::onBitmapReady);
    }

    /**
     * Pairs an effect with the result of applying it to the bitmap.
     */
    static android.support.v4.util.Pair<MediaEffect, Bitmap> createPreviewPair(Bitmap bitmap, MediaEffect videoEffect) {
        return android.support.v4.util.Pair.create(videoEffect, videoEffect.applyToBitmap(bitmap));
    }

    private void onBitmapReady(android.support.v4.util.Pair<MediaEffect, Bitmap> pair) {
        Logger.d(TAG, "obtained bitmap for " + pair.first.name());
        previewBitmaps.put(pair.first, pair.second);
        // Refreshes the whole list for each effect, so items fill in as each preview arrives.
        getAdapter().notifyDataSetChanged();
    }

    public void setFrameExtractor(PreviewExtractor extractor) {
        // Requests a single preview at timestamp 0, sized to one item; errors are only printed.
        extractor.extractPreviews(Collections.singletonList(0L),
                getResources().getDimensionPixelOffset(ResourceIds.dimen.effect_preview_item_width),
                getResources().getDimensionPixelOffset(ResourceIds.dimen.effect_preview_item_height))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onPreviewReady,
                        Throwable::printStackTrace);
    }

    private void onPreviewReady(Frame frame) {
        // A frame without a bitmap leaves the previews empty.
        if (frame.bitmap != null) {
            setPreviewBitmap(frame.bitmap);
        }
    }

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    private void selectEffect(MediaEffect effect) {
        selectedEffect = effect;
        // Refreshing the adapter relays out and redraws the list, which moves the border to the
        // new item.
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            listener.onEffectSelected(selectedEffect);
        }
    }

    @Override
    protected void onLayout(boolean orientationChanged, int l, int t, int r, int b) {
        // Item offsets depend on getWidth, so decorations are invalidated before each layout to
        // recompute the end padding.
        invalidateItemDecorations();
        super.onLayout(orientationChanged, l, t, r, b);
    }

    private int getItemSpacing() {
        // Padding that centers the items when they fit: width 1080, item width 200 and 5 effects
        // give (1080-1000)/2 = 40 at each end.
        return (getWidth() - getResources().getDimensionPixelOffset(ResourceIds.dimen.effect_preview_item_width) * MediaEffect.values().length) / 2;
    }

    public interface EffectListener {
        void onEffectSelected(MediaEffect effect);
    }

    class EffectsAdapter extends Adapter<PreviewHolder> {
        @Override
        public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreviewHolder(parent);
        }

        @Override
        public void onBindViewHolder(PreviewHolder holder, int position) {
            // Positions map to enum ordinals, so the list follows the order of
            // MediaEffect.values().
            MediaEffect effect = MediaEffect.values()[position];
            holder.bindBitmap(previewBitmaps.get(effect));
            // The click listener is set again on each bind so it captures the effect at this
            // position.
            holder.itemView.setOnClickListener((view) -> onItemClicked(effect, view));
        }

        private void onItemClicked(MediaEffect effect, View view) {
            // Tapping the item that is already selected does nothing, so the listener is not
            // called twice for one effect.
            if (!effect.equals(selectedEffect)) {
                selectEffect(effect);
            }
        }

        @Override
        public int getItemCount() {
            return MediaEffect.values().length;
        }
    }

    private class PreviewHolder extends ViewHolder {
        public PreviewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.effect_item_view, parent, false));
        }

        public void bindBitmap(Bitmap bitmap) {
            ((ImageView) itemView.findViewById(ResourceIds.id.image_view)).setImageBitmap(bitmap);
        }
    }

    private class SelectionDecoration extends ItemDecoration {
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            super.onDrawOver(c, parent, state);
            // Looks up the attached item whose layout position equals the selected ordinal.
            ViewHolder selectedHolder = parent.findViewHolderForLayoutPosition(selectedEffect.ordinal());
            View child = selectedHolder != null ? selectedHolder.itemView : null;
            // Nothing is drawn when the selected item is not laid out, for example when it is
            // scrolled off.
            if (child != null) {
                float borderRad = getResources().getDimensionPixelOffset(ResourceIds.dimen.filter_selection_border_width);
                // The division is done in int before conversion, so a borderWidth of 5 gives 2,
                // not 2.5.
                float halfPathWidth = borderWidth / 2;
                // The rectangle grows by half the border on each side, so the stroke's inner edge
                // follows the item's edge; the corner radius reuses the border-width dimension.
                c.drawRoundRect(new RectF(child.getLeft() - halfPathWidth,
                                child.getTop() - halfPathWidth,
                                child.getRight() + halfPathWidth,
                                child.getBottom() + halfPathWidth),
                        borderRad, borderRad,
                        selectionPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            int position = layoutParams.getViewLayoutPosition();
            // Only the first item gets left padding and only the last gets right padding; a list
            // with one effect gets left padding only.
            if (position == 0) {
                outRect.left = getItemSpacing();
            } else if (position == MediaEffect.values().length - 1) {
                outRect.right = getItemSpacing();
            }
        }
    }
}
