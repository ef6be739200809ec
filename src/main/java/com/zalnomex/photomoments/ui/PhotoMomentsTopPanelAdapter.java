/*
 * Supplies a single full-width header row for a RecyclerView, holding a close button and a filter
 * button that opens a dropdown. The dropdown lists the current filter first, marked with an arrow,
 * and then the others in declaration order. Picking a different one updates the stored filter and
 * the button label and reports it through TopPanelCallbacks. The selection lives only in this
 * adapter, so a header inflated later shows the latest choice.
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

import com.zalnomex.photomoments.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PhotoMomentsTopPanelAdapter extends RecyclerView.Adapter<PhotoMomentsTopPanelAdapter.FilterViewHolder> {

    private Context context;
    /**
     * The constructor always replaces this default, so initialFilter must be non-null: its label
     * is read when the header is inflated.
     */
    private Filter currentFilter = Filter.TIME_30_SEC;
    private TopPanelCallbacks callbacks;

    public PhotoMomentsTopPanelAdapter(Context context, Filter initialFilter, TopPanelCallbacks callbacks) {
        this.context = context;
        this.currentFilter = initialFilter;
        this.callbacks = callbacks;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_moments_top_panel_view, viewGroup, false);

        // Listeners are wired at inflation, not in onBindViewHolder, which only adjusts layout
        // params.
        setupFilterButton(v);
        v.findViewById(R.id.close_btn).setOnClickListener(e -> {
            if (callbacks != null) {
                callbacks.onCloseClicked();
            }
        });

        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // Under a staggered grid the header spans every column; other layout managers leave the
        // params untouched.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        public FilterViewHolder(View v) {
            super(v);
        }
    }

    private void setupFilterButton(View panelView) {
        View filterBtn = panelView.findViewById(R.id.filter_popup_btn);
        TextView filterTextView = (TextView) filterBtn.findViewById(R.id.filter_text);
        filterTextView.setText(currentFilter.getLabel());

        // Measured with unspecified specs before layout to get the button's natural size; these
        // values are captured once and reused by every popup opened from it.
        filterBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int anchorWidth = filterBtn.getMeasuredWidth();
        int anchorHeight = filterBtn.getMeasuredHeight();

        filterBtn.setOnClickListener(view -> {
            ListPopupWindow popupWindow = new ListPopupWindow(context);
            // Shifting up by the button height lays the popup over the button, so its first row,
            // the current filter, takes the button's place.
            popupWindow.setVerticalOffset(-anchorHeight);
            popupWindow.setAnchorView(filterBtn);
            popupWindow.setContentWidth(anchorWidth);
            popupWindow.setModal(true);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setOnItemClickListener((adapterView, v, position, id) -> {
                // id is the enum ordinal from FilterPopupAdapter.getItemId, not the position,
                // because the list is reordered; with LOCATION_50_METERS current, row 0 carries id
                // 1, so values()[1] is the current filter and nothing changes.
                if (!Filter.values()[(int)id].equals(currentFilter)) {
                    currentFilter = Filter.values()[(int)id];
                    filterTextView.setText(currentFilter.getLabel());
                    if (callbacks != null) {
                        callbacks.onFilterChanged(currentFilter);
                    }
                }
                // Dismissed on every click, including one on the filter already selected.
                popupWindow.dismiss();
            });

            // Rebuilt on each open so that the current filter comes first.
            List<Filter> options = buildFilterOptions();
            // Row height equals the button height so the first row lines up with the button
            // underneath.
            popupWindow.setAdapter(new FilterPopupAdapter(context, options, anchorHeight));
            popupWindow.show();
        });
    }

    private List<Filter> buildFilterOptions() {
        List<Filter> options = new ArrayList<>();
        options.add(currentFilter);

        for (Filter f: Filter.values()) {
            if (!f.equals(currentFilter)) {
                options.add(f);
            }
        }
        return options;
    }

    public interface TopPanelCallbacks {
        void onFilterChanged(Filter filter);
        void onCloseClicked();

    }


    /**
     * Shows the given filters in list order; row 0 is the current selection and alone shows the
     * arrow.
     */
    private static class FilterPopupAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int itemHeight;
        private List<Filter> filters;

        public FilterPopupAdapter(Context context, List<Filter> filters, int itemHeight) {
            inflater = LayoutInflater.from(context);
            this.itemHeight = itemHeight;
            this.filters = filters;
        }

        @Override
        public int getCount() {
            return filters.size();
        }

        @Override
        public Object getItem(int i) {
            return filters.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the ordinal so the click listener can map a row back to its enum regardless
            // of list order.
            return filters.get(i).ordinal();
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            // Recycled views are reused, so arrow visibility is set in both branches: a recycled
            // view may have been row 0.
            if (v == null) {
                v = inflater.inflate(R.layout.photo_moments_filter_popup_item, null);
            }

            TextView filterText = (TextView) v.findViewById(R.id.filter_text);
            filterText.setText(filters.get(i).getLabel());
            filterText.setHeight(itemHeight);

            ImageView filterArrow = (ImageView) v.findViewById(R.id.filter_arrow);
            if (i == 0) {
                filterArrow.setVisibility(View.VISIBLE);
            } else {
                filterArrow.setVisibility(View.INVISIBLE);
            }

            return v;
        }
    }
}
