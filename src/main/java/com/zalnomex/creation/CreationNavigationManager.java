/*
 * Holds the process-wide CreationNavigation used by the creation flow. Until an implementation is
 * installed, or after null is passed, each navigation call goes to a fallback that performs no
 * navigation and reports an UnsupportedOperationException naming the method.
 */
package com.zalnomex.creation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.core.tracking.ChannelSource;

public class CreationNavigationManager {
    /**
     * Fallback implementation; each of its methods only passes its own name to logUnsupported.
     */
    private static CreationNavigation defaultNavigation = new CreationNavigation() {
        @Override
        public void openVideo(Context context, Uri initialSource, ChannelSource channelSource) {
            logUnsupported("openVideo(...)");
        }

        @Override
        public void startCreation(Activity activity, Uri initialSource, ChannelSource channelSource, boolean isClearSource) {
            logUnsupported("startCreation(...)");
        }

        @Override
        public void openUserProfile(Context context) {
            logUnsupported("openUserProfile(...)");
        }

        @Override
        public void openCamera(Context context) {
            logUnsupported("openCamera(...)");
        }

        @Override
        public void openCameraRoll(Context context) {
            logUnsupported("openCameraRoll(...)");
        }

        @Override
        public void openCategories(Context context) {
            logUnsupported("openCategories(...)");
        }

        @Override
        public void openCategory(Context context, String name) {
            logUnsupported("openCategory(...)");
        }

        @Override
        public void openSearch(Context context, String query) {
            logUnsupported("openSearch(...)");
        }

        @Override
        public void openLink(Context context, String src) {
            logUnsupported("openLink(...)");
        }

        @Override
        public void close(Activity activity) {
            logUnsupported("close(...)");
        }

        // Builds the message from the given name, e.g. "openCamera(...) called with no
        // CreationNavigation provided...", and hands the exception to ErrorReporter.report.
        private void logUnsupported(String methodName) {
            ErrorReporter.report(new UnsupportedOperationException(methodName + " called with no CreationNavigation provided. See CreationNavigationManager class."));
        }
    };
    /**
     * Starts as the fallback, and setNavigation never stores null, so getNavigation never returns
     * null.
     */
    private static CreationNavigation navigation = defaultNavigation;

    /**
     * Set up navigation implementation. Passing null restores the default one.
     * @param creationNavigation implementation of {@link CreationNavigation}.
     */
    public static void setNavigation(CreationNavigation creationNavigation) {
        // A null argument maps back to the fallback, keeping CreationNavigation.get callers away
        // from null.
        CreationNavigationManager.navigation = creationNavigation == null ? defaultNavigation : creationNavigation;
    }

    /**
     * Return current navigation.
     * @return current navigation.
     */
    public static CreationNavigation getNavigation() {
        // Returns whichever implementation was installed last, or the fallback.
        return navigation;
    }

}
