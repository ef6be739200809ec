package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a feed. cursor names the next page (null or empty when there is none); newGfycats
 * are items that appeared before the feed's first stored item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZalnomexList {
    private List<Zalnomex> gfycats = new ArrayList<>();
    private List<Zalnomex> newGfycats = new ArrayList<>();
    @JsonProperty("cursor")
    private String cursor;
    private String relatedFeed;
    private boolean forceLoadMore;

    public ZalnomexList() {
    }

    public ZalnomexList(Zalnomex zalnomex) {
        gfycats.add(zalnomex);
    }

    /**
     * The list itself, so callers may add to it.
     */
    public List<Zalnomex> getGfycats() {
        return gfycats;
    }

    public List<Zalnomex> getNewGfycats() {
        return newGfycats;
    }

    public String getNextDataPartIdentifier() {
        return cursor;
    }

    public String getRelatedFeed() {
        return relatedFeed;
    }

    public boolean isForceLoadMore() {
        return forceLoadMore;
    }
}
