/*
 * Holds a page of categories as read from JSON, with the cursor and digest strings sent beside the
 * list; unknown JSON properties are skipped and fields are exposed only through getters.
 */
package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * List with categories.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZalnomexCategoriesList {
    private String cursor;
    private List<ZalnoMexCategory> tags;
    private String digest;

    public ZalnomexCategoriesList(){}
    public String getCursor() {
        return cursor;
    }

    public List<ZalnoMexCategory> getTags() {
        return tags;
    }

    public String getDigest() {
        return digest;
    }
}
