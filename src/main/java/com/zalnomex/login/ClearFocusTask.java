/*
 * Wraps a view in a Runnable that clears the view's focus when run, so the clearing can be posted
 * or scheduled for later.
 */
package com.zalnomex.login;

import android.view.View;

final class ClearFocusTask implements Runnable {

    private final View view;

    private ClearFocusTask(final View aView) {
        view = aView;
    }

    static Runnable create(final View view) {
        return new ClearFocusTask(view);
    }

    @Override
    public void run() {
        view.clearFocus();
    }
}
