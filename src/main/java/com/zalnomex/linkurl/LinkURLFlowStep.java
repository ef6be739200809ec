/*
 * Four named steps, NONE, GET_INFO, DOWNLOAD_VIDEO and ERROR, with no data or behavior.
 */
package com.zalnomex.linkurl;

public enum LinkURLFlowStep {
    NONE,
    GET_INFO,
    DOWNLOAD_VIDEO,
    ERROR
}
