/*
 * Declares the app's analytics events on top of BILogger: fullscreen views, the
 * creation-in-progress dialog opening and finishing, share attempts, results and errors, Play
 * Store opens from sharing, app launch and memory-state snapshots.
 */
package com.zalnomex.bi;

import android.content.Context;

import com.zalnomex.core.bi.CreationBiContext;
import com.zalnomex.core.bi.analytics.BILogger;

public interface AppLogger extends BILogger {
    void logFullscreenView(ZalnomexViewAction action, boolean sound);

    void logCreationInProgressDialog();

    void logCreationInProgressDialogFinished();

    void logShare(String mediaId, String mediaType, String destination);

    void logShareAttemptRemote(String mediaId, CreationBiContext biContext, String mediaType, String destination);

    void logShareAttemptLocal(String mediaId, String mediaType, long fileSize);

    void logShareError(String mediaId, String mediaType, String destination, String type, String error);

    void logShareOpenPlayStore(String mediaType);

    void logAppLaunch();

    /**
     * The varargs params may be empty.
     */
    void collectMemoryState(Context context, String action, String... params);

    /**
     * Each constant carries a lowercase label; getLabel and the field are package-private, so only
     * classes in this package can read them.
     */
    enum ZalnomexViewAction {
        OPEN("open"),
        SWIPE("swipe");

        String label;

        String getLabel() {
            return label;
        }

        ZalnomexViewAction(String label) {
            this.label = label;
        }
    }
}
