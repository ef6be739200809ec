package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to ZalnomexAPI.getVideoInfo: the url of the linked video, or an error message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoInfo {
    private String url;
    private String errorMessage;

    public String getUrl() {
        return url;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
