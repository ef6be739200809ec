// Stand-in for com.kennyc:bottomsheet's BottomSheetMenuItem (not served): one item of a
// BottomSheet, with an id, a title and an optional icon.
package com.kennyc.bottomsheet.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.ActionMenuItem;

public class BottomSheetMenuItem extends ActionMenuItem {

    public BottomSheetMenuItem(Context context, int id, String title, Drawable icon) {
        super(context, 0, id, 0, 0, title);
        setIcon(icon);
    }

    public BottomSheetMenuItem(Context context, int id, String title, int iconRes) {
        super(context, 0, id, 0, 0, title);
        setIcon(iconRes);
    }
}
