// Stand-in for com.kennyc:bottomsheet's BottomSheet (not served): a bottom sheet dialog (the
// design library's BottomSheetDialog) listing a title and items; a tap on an item reports it to
// the listener and closes the sheet.
package com.kennyc.bottomsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a design-library bottom sheet dialog holding a scrolling list: an optional small-text
 * title, then one tappable row per item with its icon on the left. The Builder collects the title,
 * the items (from a menu resource or added one by one) and the listener, and show() builds the
 * sheet and shows it. A row tap sets DISMISS_EVENT_ITEM_SELECTED before dismissing, so
 * onSheetDismissed receives that value. Any other dismissal keeps the default
 * DISMISS_EVENT_MANUAL.
 */
public class BottomSheet extends BottomSheetDialog {

    public static final int DISMISS_EVENT_MANUAL = 1;
    public static final int DISMISS_EVENT_ITEM_SELECTED = 2;

    private int dismissEvent = DISMISS_EVENT_MANUAL;

    private BottomSheet(Context context, String title, List<BottomSheetMenuItem> items, BottomSheetListener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = row(context);
            TextViewCompat.setTextAppearance(titleView, android.R.style.TextAppearance_Small);
            titleView.setText(title);
            list.addView(titleView);
        }
        for (BottomSheetMenuItem item : items) {
            TextView itemView = row(context);
            TextViewCompat.setTextAppearance(itemView, android.R.style.TextAppearance_Medium);
            itemView.setText(item.getTitle());
            itemView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            itemView.setCompoundDrawablePadding(dp(context, 32));
            TypedArray background = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            itemView.setBackground(background.getDrawable(0));
            background.recycle();
            itemView.setOnClickListener(v -> {
                dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                if (listener != null) {
                    listener.onSheetItemSelected(item);
                }
                dismiss();
            });
            list.addView(itemView);
        }
        ScrollView content = new ScrollView(context);
        content.addView(list);
        setContentView(content);
        if (listener != null) {
            setOnShowListener(dialog -> listener.onSheetShown());
            setOnDismissListener(dialog -> listener.onSheetDismissed(dismissEvent));
        }
    }

    private static TextView row(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setMinHeight(dp(context, 48));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(context, 16), 0, dp(context, 16), 0);
        return view;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final Context context;
        private final List<BottomSheetMenuItem> items = new ArrayList<>();
        private String title;
        private BottomSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** The style is applied over the context's theme. */
        public Builder(Context context, int style) {
            this.context = new ContextThemeWrapper(context, style);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The items of a menu resource. */
        public Builder setSheet(int menuRes) {
            MenuBuilder menu = new MenuBuilder(context);
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                items.add(new BottomSheetMenuItem(context, item.getItemId(), String.valueOf(item.getTitle()), item.getIcon()));
            }
            return this;
        }

        public Builder addMenuItem(BottomSheetMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet sheet = new BottomSheet(context, title, items, listener);
            sheet.show();
            return sheet;
        }
    }
}
