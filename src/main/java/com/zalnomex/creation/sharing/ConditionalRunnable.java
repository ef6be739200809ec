/*
 * A Runnable whose action and guard are set after it is created, so it can be handed to an
 * animation as its end action before the next step is known.
 */
package com.zalnomex.creation.sharing;

import rx.functions.Func0;

public class ConditionalRunnable implements Runnable {
    protected Runnable action;
    private Func0<Boolean> condition;

    public void configure(Func0<Boolean> condition, Runnable action) {
        this.condition = condition;
        this.action = action;
    }

    @Override
    public void run() {
        // A null condition lets the action run; a null action makes run do nothing.
        boolean canExecute = condition == null || condition.call();
        if (action != null && canExecute) {
            action.run();
        }
    }
}
