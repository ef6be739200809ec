/*
 * Holds one category as read from JSON: its tag and display text, the list of items in it, and the
 * cursor and digest strings sent with it; unknown JSON properties are skipped and every field is
 * read-only through getters.
 */
package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Category from ZalnoMex api.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZalnoMexCategory {
    private String tag;
    private List<Zalnomex> gfycats;
    private String cursor;
    private String digest;
    private String tagText;

    /**
     * The no-argument constructor lets a deserializer create an empty instance before filling the
     * private fields.
     */
    public ZalnoMexCategory(){}

    public String getTag() {
        return tag;
    }

    public List<Zalnomex> getGfycats() {
        return gfycats;
    }

    public String getCursor() {
        return cursor;
    }

    public String getDigest() {
        return digest;
    }

    public String getTagText() {
        return tagText;
    }
}
