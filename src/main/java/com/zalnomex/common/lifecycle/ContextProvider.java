/*
 * Supplies a Context plus a text description of its source.
 */
package com.zalnomex.common.lifecycle;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
    String getDescription();
}
