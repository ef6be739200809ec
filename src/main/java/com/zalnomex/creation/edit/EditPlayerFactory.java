package com.zalnomex.creation.edit;

import android.content.Context;

/**
 * Builds an EditorPlayer bound to the given Context.
 */
public interface EditPlayerFactory {
    EditorPlayer create(Context context);
}
