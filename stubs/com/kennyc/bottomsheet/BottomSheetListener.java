// Stand-in for com.kennyc:bottomsheet's BottomSheetListener (not served): the events of a
// BottomSheet.
package com.kennyc.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {

    void onSheetShown();

    void onSheetItemSelected(MenuItem item);

    /** which is BottomSheet.DISMISS_EVENT_ITEM_SELECTED or DISMISS_EVENT_MANUAL. */
    void onSheetDismissed(int which);
}
