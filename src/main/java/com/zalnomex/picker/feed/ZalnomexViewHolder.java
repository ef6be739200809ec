package com.zalnomex.picker.feed;

import android.support.v4.view.ViewCompat;
import android.util.Pair;
import android.view.View;

import com.zalnomex.common.KeyValue;
import com.zalnomex.common.Recyclable;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.bi.impression.PixelParamsBuilder;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * A row showing one item of a feed. A bound row is resumed while its view is in the window
 * (attached, or bound again while attached) and paused when the view leaves it; recycle() unbinds.
 */
public class ZalnomexViewHolder extends FeedViewHolder implements Recyclable {

    private Zalnomex zalnomex;
    private KeyValue contextDetails;

    public ZalnomexViewHolder(View itemView) {
        super(itemView);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (zalnomex != null) {
                    onResume();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (zalnomex != null) {
                    onPause();
                }
            }
        });
    }

    public void bind(Zalnomex zalnomex, FeedIdentifier feedIdentifier) {
        this.zalnomex = zalnomex;
        contextDetails = new KeyValue(Pair.create("gfyId", zalnomex.getGfyId()), Pair.create("feed", feedIdentifier.getUniqueIdentifier()));
        if (ViewCompat.isAttachedToWindow(itemView)) {
            onResume();
        }
    }

    @Override
    public void recycle() {
        zalnomex = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public Zalnomex getZalnomex() {
        return zalnomex;
    }

    public KeyValue getContextDetails() {
        return contextDetails;
    }

    /**
     * The impression of an item seen in a feed: the feed's type is the context, its path the
     * keyword.
     */
    public static PixelParamsBuilder createImpressionInfo(Zalnomex zalnomex, FeedIdentifier feedIdentifier, String flow) {
        return new PixelParamsBuilder()
                .setGfyId(zalnomex.getGfyId())
                .setContext(feedIdentifier.getType().getKey())
                .setKeyword(feedIdentifier.getPath())
                .setFlow(flow);
    }
}
