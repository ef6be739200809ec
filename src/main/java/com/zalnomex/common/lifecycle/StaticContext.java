/*
 * Context provider that returns the same Context it was given at construction; its description
 * reports only that context.
 */
package com.zalnomex.common.lifecycle;

import android.content.Context;

public class StaticContext implements ContextProvider {

    private final Context context;

    public StaticContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getDescription() {
        return "context = " + context;
    }
}
