/*
 * Callback that receives a file path on success or an error text on failure.
 */
package com.zalnomex.linkurl;

public interface VideoDownloadListener {
    void downloadFinished(String filePath);

    void downloadFailed(String error);
}
