package com.zalnomex.creation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zalnomex.core.tracking.ChannelSource;

/**
 * Installed through CreationNavigationManager.setNavigation; until then every call only reports
 * itself as unsupported.
 */
public interface CreationNavigation {
    void openVideo(Context context, Uri initialSource, ChannelSource channelSource);
    void startCreation(Activity activity, Uri initialSource, ChannelSource channelSource, boolean isClearSource);
    void openUserProfile(Context context);
}
