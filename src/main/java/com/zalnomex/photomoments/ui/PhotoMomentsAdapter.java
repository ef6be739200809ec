/*
 * Shows a list of photo moments through PhotoMomentViewHolder. Each setMoments call replaces the
 * whole list and lets DiffUtil work out the row changes.
 */
package com.zalnomex.photomoments.ui;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalnomex.photomoments.model.PhotoMoment;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PhotoMomentsAdapter extends RecyclerView.Adapter
        <PhotoMomentViewHolder> {

    private List<PhotoMoment> moments = new ArrayList<>();
    private PhotoMomentClickListener listener;

    public PhotoMomentsAdapter(PhotoMomentClickListener listener) {
        this.listener = listener;
    }

    public void setMoments(List<PhotoMoment> moments) {
        // The diff must be computed before this.moments is cleared, because the callback reads
        // this same list instance as its old side. Example: old [A, B] and new [B, C] dispatch a
        // removal of A and an insertion of C.
        PhotoMomentsDiffCallback diffCallback = new PhotoMomentsDiffCallback(this.moments, moments);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // Contents are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter.
        this.moments.clear();
        this.moments.addAll(moments);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public PhotoMomentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoMomentViewHolder(parent.getContext(), listener);
    }

    @Override
    public void onBindViewHolder(PhotoMomentViewHolder holder, int position) {
        PhotoMoment moment = moments.get(position);
        holder.bind(moment);
    }

    @Override
    public int getItemCount() {
        return moments.size();
    }
}
