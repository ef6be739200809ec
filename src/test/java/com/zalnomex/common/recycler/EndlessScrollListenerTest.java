/*
 * Checks that EndlessScrollListener asks for no page while the start of a 20-row list is shown,
 * and asks once for page 2 when the list is scrolled to its last row, even if checked twice.
 */
package com.zalnomex.common.recycler;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    private final List<Integer> pages = new ArrayList<>();

    @Test
    public void asksForTheNextPageOnceScrolledTowardsTheEnd() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // Twenty rows of 100 pixels each, against a 500-pixel-high list, so five fit on screen.
        list.setAdapter(new Rows(20));
        EndlessScrollListener listener = new EndlessScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        };
        // The list has no window to lay it out, so layout is done by hand before each check.
        layout(list);

        listener.triggerCheck(list);
        assertEquals("[]", pages.toString());

        list.scrollToPosition(19);
        layout(list);
        listener.triggerCheck(list);
        // A second check at the same spot must not ask for the same page again.
        listener.triggerCheck(list);
        assertEquals("[2]", pages.toString());
    }

    /**
     * Exact specs fix the list at 100 by 500 pixels.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
    }

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        /**
         * Rows carry no content; only their count and size matter.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
