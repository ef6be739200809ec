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
    void openCamera(Context context);
    void openCameraRoll(Context context);
    void openCategories(Context context);
    void openCategory(Context context, String name);
    void openSearch(Context context, String query);
    void openLink(Context context, String src);
    /** Leaves the creation flow from the given screen (the editor, once its share dialog is closed). */
    void close(Activity activity);

    /** The navigation installed in CreationNavigationManager. */
    static CreationNavigation get() {
        return CreationNavigationManager.getNavigation();
    }
}
