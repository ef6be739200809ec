/*
 * Context component that logs resume and pause events under a fixed tag, appending text that a
 * supplier produces anew at each event.
 */
package com.zalnomex.common.lifecycle;

import com.zalnomex.common.utils.Logger;

import rx.functions.Func0;

/**
 * Легкое логгирование onResume/onPause в активити/фрагменте.
 */

public class LoggingComponent extends ContextComponent {

    private final String tag;
    private final Func0<String> messageSupplier;

    public LoggingComponent(ContextProvider provider, String tag,
                            Func0<String> messageSupplier) {
        super(provider);
        this.tag = tag;
        this.messageSupplier = messageSupplier;
    }

    public LoggingComponent(ContextProvider provider, String tag) {
        // Without a supplier, each log line carries only the tag and the event name.
        this(provider, tag, () -> "");
    }

    @Override
    public void onResume() {
        // Logged before super.onResume, so isResumed() is still false while the supplier runs.
        Logger.log(tag, "onResume() ", messageSupplier.call());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(tag, "onPause() ", messageSupplier.call());
    }

}
