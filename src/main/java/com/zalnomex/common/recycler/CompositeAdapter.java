/*
 * Concatenates several RecyclerView adapters into one list. A global position maps to a section
 * and a local position by walking the section counts in order. View types are numbered on first
 * sight as pairs of section and section view type, so onCreateViewHolder and onViewRecycled can
 * route back to the right adapter. A SectionObserver per section shifts each change notification
 * by the section's offset before passing it to the list.
 */
package com.zalnomex.common.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalnomex.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another, as sections of one list. Each section keeps its own
 * view types, and its change notifications reach the list at the section's offset. The names
 * label the sections in the log.
 */
public class CompositeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Order fixes the layout: section i starts after the items of every section before it.
     */
    private final RecyclerView.Adapter[] adapters;
    /**
     * Parallel to adapters and used only for log lines.
     */
    private final String[] names;
    /**
     * Index = view type of this adapter; value = {section, view type within the section}.
     */
    private final List<int[]> viewTypes = new ArrayList<>();

    public CompositeAdapter(RecyclerView.Adapter[] adapters, String[] names) {
        this.adapters = adapters;
        this.names = names;
        for (int i = 0; i < adapters.length; i++) {
            // Each observer stores its section index, used to compute the offset when a
            // notification arrives.
            adapters[i].registerAdapterDataObserver(new SectionObserver(i));
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int section = sectionOf(position);
        int sectionType = adapters[section].getItemViewType(position - offsetOf(section));
        // A linear search; the list holds one entry per distinct pair seen so far.
        for (int type = 0; type < viewTypes.size(); type++) {
            if (viewTypes.get(type)[0] == section && viewTypes.get(type)[1] == sectionType) {
                return type;
            }
        }
        // For example, if section 1 reports type 0 first after two pairs are known, it gets
        // composite type 2.
        viewTypes.add(new int[]{section, sectionType});
        return viewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Relies on getItemViewType having already handed out this number, which RecyclerView
        // calls before creating a holder.
        int[] type = viewTypes.get(viewType);
        return adapters[type[0]].onCreateViewHolder(parent, type[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionOf(position);
        // The section adapter sees its own position, e.g. global 4 in sections of sizes 3 and 5
        // binds local 1 in section 1.
        adapters[section].onBindViewHolder(holder, position - offsetOf(section));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int viewType = holder.getItemViewType();
        // Holders whose type is not in the table are not routed to any section.
        if (viewType >= 0 && viewType < viewTypes.size()) {
            adapters[viewTypes.get(viewType)[0]].onViewRecycled(holder);
        }
    }

    /**
     * Empty sections are passed over, e.g. with sizes 3, 0 and 5, position 4 is reduced to 1,
     * skips the empty section and lands in section 2.
     */
    private int sectionOf(int position) {
        for (int i = 0; i < adapters.length; i++) {
            int count = adapters[i].getItemCount();
            if (position < count) {
                return i;
            }
            position -= count;
        }
        // By now the position has had every section's count subtracted, so the message shows how
        // far past the last item it lies.
        throw new IndexOutOfBoundsException("No section holds position " + position + " past the end");
    }

    /**
     * Sums the counts of all earlier sections; section 0 always has offset 0.
     */
    private int offsetOf(int section) {
        int offset = 0;
        for (int i = 0; i < section; i++) {
            offset += adapters[i].getItemCount();
        }
        return offset;
    }

    private class SectionObserver extends RecyclerView.AdapterDataObserver {
        private final int section;

        SectionObserver(int section) {
            this.section = section;
        }

        @Override
        public void onChanged() {
            Logger.debug("CompositeAdapter", names[section], " changed");
            // A full change in one section refreshes the whole combined list, since its size and
            // offsets may all have moved.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // For example, with a first section of 3 items, a change at local 2 in section 1 is
            // reported at position 5.
            notifyItemRangeChanged(offsetOf(section) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(offsetOf(section) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(offsetOf(section) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(offsetOf(section) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView moves one item at a time.
            notifyItemMoved(offsetOf(section) + fromPosition, offsetOf(section) + toPosition);
        }
    }
}
