/*
 * Receives upload progress as a stage and a percentage.
 */
package com.zalnomex.core.creation;

public interface UploadStateListener {
    enum UploadStage {
        REQUESTING_KEY,
        UPLOADING,
        SERVER_PROCESSING,
    }
    void onStateChanged(UploadStage uploadStage, int progressPercents);
}
