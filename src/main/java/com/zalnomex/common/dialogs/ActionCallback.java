package com.zalnomex.common.dialogs;

/**
 * Run by a dialog when the user takes its action, e.g. dismisses a progress dialog.
 */
public interface ActionCallback {
    void onAction();
}
