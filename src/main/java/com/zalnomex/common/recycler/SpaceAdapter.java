package com.zalnomex.common.recycler;

import com.zalnomex.common.utils.ErrorReporter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

/**
 * Adapter holding one item: a blank Space view of a fixed height. Its layout params depend on the
 * layout manager passed in. On a staggered grid the space spans every column. On a
 * GridLayoutManager it only gets the height. For any other manager, or null, an error is reported
 * and the Space gets no explicit params. Binding does nothing, which leaves bindViewHolder as a
 * hook for subclasses.
 */
public class SpaceAdapter extends RecyclerView.Adapter {

    private final RecyclerView.LayoutManager layoutManager;
    private final int height;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpaceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SpaceViewHolder) holder, position);
    }

    public SpaceAdapter(RecyclerView.LayoutManager layoutManager, int height) {
        this.layoutManager = layoutManager;
        this.height = height;
    }

    public SpaceViewHolder createSpaceViewHolder(ViewGroup parent, int viewType) {

        Space view = new Space(parent.getContext());
        if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT, height);
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        } else if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(
                    GridLayoutManager.LayoutParams.WRAP_CONTENT, height);

            view.setLayoutParams(lp);
        } else {
            final String lmName = (layoutManager == null) ? "null" : layoutManager.getClass().getSimpleName();
            ErrorReporter.report(new IllegalStateException("This(" + lmName + ") layout manager is not supported."));
        }

        return new SpaceViewHolder(view);
    }

    public void bindViewHolder(SpaceViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
