/*
 * Adapts an RxJava Action0 to the dialog ActionCallback interface, so that each onAction call runs
 * the wrapped action once.
 */
package com.zalnomex.profile;

import com.zalnomex.common.dialogs.ActionCallback;

import rx.functions.Action0;

final class ActionCallbackAdapter implements ActionCallback {
    private final Action0 action;

    private ActionCallbackAdapter(Action0 action) {
        this.action = action;
    }

    static ActionCallback wrap(Action0 action) {
        return new ActionCallbackAdapter(action);
    }

    @Override
    public void onAction() {
        action.call();
    }
}
