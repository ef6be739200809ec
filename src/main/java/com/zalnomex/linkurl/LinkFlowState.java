/*
 * Stages of the link flow, tracked in memory by LinkFlowManager.
 */
package com.zalnomex.linkurl;

public enum LinkFlowState
{
    NONE,
    GET_INFO,
    DOWNLOAD_VIDEO,
    ERROR
}
