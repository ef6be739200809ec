/*
 * Provides the single full-width top-panel row of the profile list, with a settings button and an
 * optional sign-in button. The settings button always opens the settings activity. The sign-in
 * button is shown and wired to onSignInClick only while showSignIn is true. setSignInVisible
 * rebinds the row only when the flag actually changes.
 */
package com.zalnomex.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalnomex.R;
import com.zalnomex.settings.ZalnomexSettingsActivity;

import rx.functions.Action0;

public class TopPanelAdapter extends RecyclerView.Adapter {
    private final Action0 onSignInClick;
    private boolean showSignIn;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopPanelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopPanel((TopPanelViewHolder) holder, position);
    }

    public TopPanelAdapter(Action0 onSignInClick) {
        this.onSignInClick = onSignInClick;
    }

    public TopPanelViewHolder createTopPanelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_top_panel_view, parent, false);
        return new TopPanelViewHolder(view);
    }

    public void bindTopPanel(TopPanelViewHolder holder, int position) {
        // In a staggered grid the panel is made to span every column; other layout managers leave
        // it unchanged.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }

        if (showSignIn) {
            holder.signInButton.setVisibility(View.VISIBLE);
            // The click listener is set only while visible, and a hidden button keeps any listener
            // it had before.
            holder.signInButton.setOnClickListener(view -> onSignInClick.call());
        } else {
            holder.signInButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the sign-in state.
        return 1;
    }

    public void setSignInVisible(boolean visible) {
        // A repeated value causes no rebind.
        if (showSignIn != visible) {
            showSignIn = visible;
            notifyDataSetChanged();
        }
    }

    class TopPanelViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageButton settingsButton;
        private View signInButton;

        public TopPanelViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            settingsButton = (ImageButton) itemView.findViewById(R.id.profile_settings);
            // The settings intent starts from the item view's context, captured when the holder is
            // built.
            settingsButton.setOnClickListener(view -> {
                Intent intent = new Intent(context, ZalnomexSettingsActivity.class);
                context.startActivity(intent);
            });

            signInButton = itemView.findViewById(R.id.sign_in_btn);
        }
    }

}
