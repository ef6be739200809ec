/*
 * Declares how screen recording builds the Intent that opens an editor for a recorded GIF URI.
 */
package com.zalnomex.screenrecording;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalnomex.core.bi.CreationBiContext;

public interface ScreenRecordingNavigation {

    Intent prepareEditorIntent(Context context, Uri gifUri, CreationBiContext biContext);
}
