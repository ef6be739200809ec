/*
 * Supplies a single header row holding a filter button and a close button for a list of moments.
 * The filter button opens a modal popup listing every MomentFilter with the current one first.
 * Picking a different filter updates the button label and selectedFilter, then calls
 * FilterPanelListener.onFilterSelected; the close button calls onCloseClicked. Both listener calls
 * are skipped when the listener is null. The header row is forced to full span when it is hosted
 * in a staggered grid.
 */
package com.zalnomex.photomoments.ui;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnomex.photomoments.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with header which contains button to select MomentFilter and Close button
 */
@Deprecated
public class FilterPanelAdapter extends RecyclerView.Adapter
        <FilterPanelAdapter.TopPanelViewHolder> {

    class TopPanelViewHolder extends RecyclerView.ViewHolder {
        public TopPanelViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks to the host; onFilterSelected fires only when the chosen filter differs from the
     * current one.
     */
    public interface FilterPanelListener {
        void onFilterSelected(MomentFilter filter);
        void onCloseClicked();
    }

    private Context context;
    /**
     * The constructor overwrites this default, and the popup handler replaces it on each change.
     * Row 0 of the popup always shows this value.
     */
    private MomentFilter selectedFilter = MomentFilter.TIME_30_SEC;
    private FilterPanelListener listener;

    public FilterPanelAdapter(Context context, MomentFilter selectedFilter,
                              FilterPanelListener listener) {
        this.context = context;
        this.selectedFilter = selectedFilter;
        this.listener = listener;
    }

    @Override
    public TopPanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Wiring is done once here, not in onBindViewHolder. The button label and popup sizing
        // therefore reflect selectedFilter at creation time, and after that the popup handler
        // keeps the label in step itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.Layout.photo_moments_top_panel_view, parent, false);
        setupFilterButton(view);
        view.findViewById(ResourceIds.Id.close_btn)
                .setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                });
        return new TopPanelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopPanelViewHolder holder, int position) {
        // Makes the header span every column of a StaggeredGridLayoutManager; under any other
        // layout manager the params are left as they are.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // There is always exactly one header row.
        return 1;
    }

    private void setupFilterButton(View header) {
        View filterPopupBtn = header.findViewById(ResourceIds.Id.filter_popup_btn);

        final TextView tvninglabel = (TextView) filterPopupBtn
                .findViewById(ResourceIds.Id.filter_text);
        tvninglabel.setText(selectedFilter.getLabel());

        // Measured with unspecified specs because the view has not been laid out yet. The
        // resulting size, taken with the initial label, is reused for every popup opened later.
        filterPopupBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int itemWidth  = filterPopupBtn.getMeasuredWidth();
        final int itemHeight = filterPopupBtn.getMeasuredHeight();

        filterPopupBtn.setOnClickListener(v -> {
            // A new popup and adapter are built on each click, so the option order always starts
            // with whatever filter is selected at that moment.
            final ListPopupWindow popup = new ListPopupWindow(context);

            // Shifting up by one button height lays the popup's first row, which is the current
            // filter, over the button itself.
            popup.setVerticalOffset(-itemHeight);
            popup.setAnchorView(filterPopupBtn);
            popup.setContentWidth(itemWidth);
            popup.setModal(true);
            popup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOnItemClickListener((parent, view, position, id) -> {
                // The row id is the filter's ordinal, not its position, because the list is
                // reordered. Example: with LOCATION_50_METERS selected the rows are
                // [LOCATION_50_METERS, TIME_30_SEC] with ids 1 and 0, so tapping row 1 gives id 0,
                // which is TIME_30_SEC. Tapping the current filter only dismisses the popup.
                if (MomentFilter.values()[(int) id].equals(selectedFilter)) {
                    // do nothing
                } else {
                    selectedFilter = MomentFilter.values()[(int) id];
                    tvninglabel.setText(selectedFilter.getLabel());
                    if (listener != null) {
                        listener.onFilterSelected(selectedFilter);
                    }
                }
                popup.dismiss();
            });

            List<MomentFilter> filters = buildFilterOptions();
            popup.setAdapter(new FilterPopupAdapter(context, filters, itemHeight));

            popup.show();
        });
    }

    /**
     * Returns the selected filter followed by the remaining filters in declaration order, so the
     * selected one appears exactly once.
     */
    private List<MomentFilter> buildFilterOptions() {
        List<MomentFilter> options = new ArrayList<>();
        options.add(selectedFilter);
        for (MomentFilter filter : MomentFilter.values()) {
            if(!filter.equals(selectedFilter)) {
                options.add(filter);
            }
        }
        return options;
    }

    /**
     * Backs the popup list. Every row gets the header button's measured height, and only the first
     * row shows the arrow.
     */
    private static class FilterPopupAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int itemHeight;
        private List<MomentFilter> filters;

        public FilterPopupAdapter(Context context, List<MomentFilter> filters, int itemHeight) {
            inflater = LayoutInflater.from(context);
            this.itemHeight = itemHeight;
            this.filters = filters;
        }

        @Override
        public int getCount() {
            return filters.size();
        }

        @Override
        public Object getItem(int position) {
            return filters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Using the ordinal as the id lets the click handler map back through
            // MomentFilter.values() whatever the row order.
            return filters.get(position).ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused as they are, so every attribute below is reset on each
                // call, including the arrow visibility.
                convertView = inflater.inflate(ResourceIds.Layout.photo_moments_filter_popup_item, null);
            }

            final TextView tv = (TextView) convertView.findViewById(ResourceIds.Id.filter_text);
            tv.setText(filters.get(position).getLabel());
            tv.setHeight(itemHeight);
            final ImageView arrow = (ImageView) convertView.findViewById(ResourceIds.Id.filter_arrow);
            if (position == 0) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
