/*
 * Builds the Intent for sharing a screen recording URI, given a context and a ChannelSource.
 */
package com.zalnomex.screenrecording;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalnomex.core.tracking.ChannelSource;

public interface ShareIntentFactory {
    Intent createIntent(Context context, Uri screenRecordingUri, ChannelSource channelSource);
}
