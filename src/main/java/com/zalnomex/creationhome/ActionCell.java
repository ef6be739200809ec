/*
 * Provides a one-row RecyclerView adapter that shows a single tappable icon-and-title cell, meant
 * to be placed in a larger composite list. The icon is fixed, but the title, the selected state
 * and the shown state come from callbacks that run on every bind. Calling notifyDataSetChanged
 * therefore re-reads the current state and restyles the cell. The nested holder reads its three
 * colors once and switches between them.
 */
package com.zalnomex.creationhome;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnomex.R;

import rx.functions.Func0;
import rx.functions.Func1;

public class ActionCell extends RecyclerView.Adapter<ActionCell.CellViewHolder> {

    private final int iconRes;
    /**
     * Takes the bound view's context, so titles are resolved at bind time and not at construction.
     */
    private final Func1<Context, String> titleProvider;

    private final View.OnClickListener clickListener;

    @Override
    public ActionCell.CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ActionCell.CellViewHolder holder, int position) {
        bindCell(holder, position);
    }

    /**
     * Called on every bind, but only when shownProvider reports true.
     */
    private final Func0<Boolean> selectedProvider;
    /**
     * Controls only the styling: false gives the inactive color and clears selection, while the
     * click listener is still attached.
     */
    private final Func0<Boolean> shownProvider;

    private boolean hidden = false;

    public ActionCell(int iconRes, int titleRes,
                      Func0<Boolean> shownProvider,
                      View.OnClickListener clickListener) {
        this.iconRes = iconRes;
        // Keeps the resource id and resolves it again on each bind through the item view's
        // context.
        this.titleProvider = context -> context.getString(titleRes);
        // Cells built by this constructor never show as selected.
        this.selectedProvider = () -> false;
        this.shownProvider = shownProvider;
        this.clickListener = clickListener;
    }

    public ActionCell(int iconRes,
                      Func1<Context, String> titleProvider,
                      Func0<Boolean> selectedProvider,
                      Func0<Boolean> shownProvider,
                      View.OnClickListener clickListener) {
        this.iconRes = iconRes;
        this.titleProvider = titleProvider;
        this.selectedProvider = selectedProvider;
        this.shownProvider = shownProvider;
        this.clickListener = clickListener;
    }

    public ActionCell.CellViewHolder createCellViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_support_cell, parent, false);
        return new CellViewHolder(rootView);
    }

    /**
     * The order matters: setNormalStyle first picks the accent or inactive colors, and
     * setSelectedStyle then overwrites them when the cell is shown. For example, shown=true and
     * selected=true ends white, shown=true and selected=false ends accent, and shown=false ends
     * inactive with selection cleared.
     */
    public void bindCell(CellViewHolder holder, int position) {
        holder.icon.setImageResource(iconRes);
        holder.title.setText(titleProvider.call(holder.itemView.getContext()));
        holder.itemView
                .setOnClickListener(clickListener);
        // Providers are evaluated here rather than cached, so notifyDataSetChanged is enough to
        // pick up a new state.
        boolean shown = shownProvider.call();
        holder.setNormalStyle(shown);
        if (shown) {
            holder.setSelectedStyle(selectedProvider.call());
        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // Exactly one item, or none while hidden is true; position is therefore always 0 when
        // bound.
        return hidden ? 0 : 1;
    }

    /**
     * Colors are resolved once per holder from the item view's context, so theme changes apply
     * only to newly created holders.
     */
    class CellViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView icon;
        TextView title;
        int selectedColor;
        int accentColor;
        int inactiveColor;

        public CellViewHolder(View rootView) {
            super(rootView);
            context = rootView.getContext();
            icon = (ImageView) rootView.findViewById(R.id.support_icon);
            title = (TextView) rootView.findViewById(R.id.support_title);
            selectedColor = ContextCompat.getColor(rootView.getContext(), R.color.white);
            accentColor = ContextCompat.getColor(rootView.getContext(), R.color.colorAccent);
            inactiveColor = ContextCompat.getColor(rootView.getContext(), R.color.camera_roll_color_inactive);
        }

        void setSelectedStyle(boolean selected) {
            itemView.setSelected(selected);
            title.setTextColor(selected ? selectedColor : accentColor);
            icon.setColorFilter(selected ? selectedColor : accentColor);
        }

        void setNormalStyle(boolean shown) {
            title.setTextColor(shown ? accentColor : inactiveColor);
            icon.setColorFilter(shown ? accentColor : inactiveColor);
        }
    }
}
