package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A page of search hits. A search without hits comes back with errorMessage "No search results".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult extends ZalnomexList {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
