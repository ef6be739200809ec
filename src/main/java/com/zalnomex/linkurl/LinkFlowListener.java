/*
 * Callbacks through which LinkFlowManager reports how a link flow ended.
 */
package com.zalnomex.linkurl;

public interface LinkFlowListener
{
    void onError(String message);

    void onDownloadComplete(String videoUrl);
}
