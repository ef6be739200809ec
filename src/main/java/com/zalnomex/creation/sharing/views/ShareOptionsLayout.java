/*
 * Lays out up to ten share buttons in a grid of 5 columns and 2 rows, filled from a
 * ShareOptionsAdapter. setShareOptionsContainer links the adapter both ways, and populate rebuilds
 * the children, giving each its cell from its index. After every measure pass, each child gets a
 * fixed width and margins that split the spare width evenly between the columns and put itemMargin
 * under the first row.
 */
package com.zalnomex.creation.sharing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.zalnomex.creation.AppResources;

public class ShareOptionsLayout extends GridLayout {

    private final int columnCount = 5;
    private final int rowCount = 2;
    private int itemSize;
    private int itemMargin;

    private ShareOptionsAdapter container;

    public ShareOptionsLayout(Context context) {
        this(context, null);
    }

    public ShareOptionsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareOptionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setColumnCount(columnCount);
        setRowCount(rowCount);
        setOrientation(HORIZONTAL);
        // Both sizes are read once, in pixels, when the view is built.
        itemMargin = getResources().getDimensionPixelOffset(AppResources.DimenResources.share_dialog_item_margin);
        itemSize = getResources().getDimensionPixelOffset(AppResources.DimenResources.share_dialog_item_size);
    }

    /**
     * The old adapter is detached first, so its later addOptions calls no longer rebuild this
     * layout.
     */
    public void setShareOptionsContainer(ShareOptionsAdapter container) {
        if (this.container != null) {
            this.container.setLayout(null);
        }

        if (container != null) {
            container.setLayout(this);
        }

        this.container = container;
        populate();
    }

    void populate() {
        // Rebuilt from the adapter each time, so options already shown are not added twice.
        removeAllViews();

        if (container == null) {
            return;
        }

        int itemCount = container.getOptionCount();

        // 10 is columnCount × rowCount, so options past the tenth get no button.
        for (int index = 0; index < itemCount && index < 10; index++) {
            View view = container.createView(this, index);

            // Placement is row-major: index 7 gives row 1, column 2.
            int row = index / columnCount;
            int col = index - row * columnCount;

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(col);
            params.rowSpec = GridLayout.spec(row);
            view.setLayoutParams(params);
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after super.onMeasure so that getMeasuredWidth holds the width just measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int index = 0; index < getChildCount() && index < 10; index++) {
            View view = getChildAt(index);
            applyLayoutParams(view, index);
        }
    }

    // Spreads the free horizontal space evenly between columns; no margin after the last column or below the second row.
    private void applyLayoutParams(View v, int index) {
        LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
        layoutParams.width = itemSize;
        // The height leaves room for the option's word under its button.
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // For example, a measured width of 1000 and an itemSize of 160 give (1000 - 800) / 4 = 50
        // px of right margin, using integer division. A width below 5 × itemSize makes this margin
        // negative.
        layoutParams.setMargins(
                0,
                0,
                isLastColumn(index) ? 0 : (getMeasuredWidth() - itemSize * columnCount) / (columnCount - 1),
                isSecondRow(index) ? 0 : itemMargin);
    }

    /**
     * True for indexes 5 to 9.
     */
    private boolean isSecondRow(int index) {
        return index / columnCount == 1;
    }

    /**
     * Same as index % columnCount == 4, so true for indexes 4 and 9.
     */
    private boolean isLastColumn(int index) {
        return index - (index / columnCount) * columnCount == columnCount -1;
    }
}
